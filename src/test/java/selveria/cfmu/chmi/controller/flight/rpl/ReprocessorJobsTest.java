/*
 * Drives the RPL Reprocessor window of the started program and checks what each of its actions
 * shows, or leaves on the RPL server. Each test starts the program and opens the window in
 * openWindow. Before that, openWindow takes a snapshot of the open frames, so closeFrames closes
 * every frame the test added, including the log, report and change windows. Two tests share the
 * reprocess helper, which starts a run, confirms its dialog and waits for the UNCHANGED line of
 * ABC123, so later steps see at least that line.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.ProgramDriver.act;
import static selveria.cfmu.chmi.ProgramDriver.answerDialog;
import static selveria.cfmu.chmi.ProgramDriver.clickMenu;
import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.waitForFrame;
import static selveria.cfmu.chmi.ProgramDriver.waitText;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.cua.domain.flight.rpl.RplReprocessStatus;
import selveria.cfmu.cua.server.FlightServer;

import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The RPL Reprocessor window of the started program: reprocessing the RPLs in force, its report,
 * its log with the details of an RPL, and the environment changes.
 */
public class ReprocessorJobsTest {

    private List<JInternalFrame> before;
    private JInternalFrame window;

    @Before
    public void openWindow() throws Exception {
        ProgramDriver.start();
        // Taken before the menu click, so the reprocessor window itself counts as new and is
        // closed after the test.
        before = RplJobs.frames();
        clickMenu("Application", "RPL", "RPL Reprocessor");
        window = waitForFrame("RPL - Reprocessor");
    }

    @After
    public void closeFrames() throws Exception {
        RplJobs.closeNewFrames(before);
    }

    private void reprocess() throws Exception {
        act(window, "Start reprocessing");
        answerDialog("Start Reprocessing");
        // ABC123 is expected to come out UNCHANGED, and waiting for its line keeps callers from
        // acting before the run has listed anything.
        waitText(window, "UNCHANGED ABC123 EGLL EHAM 0900");
    }

    @Test
    public void reprocessingOnTheChosenDateShowsEachRplAndTheCounters() throws Exception {
        reprocess();
        // The counter must reach 100% before Clear is pressed, so the clearing is not raced by
        // lines still arriving.
        waitText(window, "Done: 100%");
        act(window, "Clear");
        // Clear is checked by polling the pane's texts until the UNCHANGED line is gone, not by a
        // single read, since the view may clear after the click returns.
        waitUntil("the text cleared", new Callable<Boolean>() {
            public Boolean call() {
                return !ProgramDriver.texts(window.getContentPane()).contains("UNCHANGED ABC123");
            }
        });
    }

    @Test
    public void logOfTheRunListsTheRplsAndShowsTheDetailsOfOne() throws Exception {
        reprocess();
        act(window, "Reprocessor log");
        final JInternalFrame log = RplJobs.waitForNewFrame("RPL - Reprocessor Log", before);
        // The log's status filter is told apart from other combo boxes by its current value,
        // INVALID. It is switched to UNCHANGED on the Swing thread so the Query below lists the
        // RPL the run left unchanged.
        ProgramDriver.onEdt(new Callable<Object>() {
            public Object call() {
                find(log.getContentPane(), JComboBox.class, new ProgramDriver.Filter<JComboBox>() {
                    public boolean accept(JComboBox box) {
                        return box.getSelectedItem() == RplReprocessStatus.INVALID;
                    }
                }).setSelectedItem(RplReprocessStatus.UNCHANGED);
                return null;
            }
        });
        act(log, "Query");
        JTable rows = ProgramDriver.table(log);
        RplJobs.waitUntilRows(rows);
        ProgramDriver.selectRow(rows, 0);
        act(log, "Show Detail");
        // The detail dialog's text is read as it is answered with OK. An unchanged RPL's detail is
        // expected to say that no change applies.
        assertTrue(answerDialog("OK").contains("No change applies"));
    }

    @Test
    public void reportIsOfferedForTransfer() throws Exception {
        act(window, "Make Report");
        final JInternalFrame report = RplJobs.waitForNewFrame("RPL - Reports Viewer", before);
        // Passes once the list in the report viewer holds at least one entry.
        waitUntil("the report listed", new Callable<Boolean>() {
            public Boolean call() {
                return find(report.getContentPane(), JList.class, null).getModel().getSize() > 0;
            }
        });
    }

    @Test
    public void environmentChangeValidatedJoinsASetThatCanBeDeleted() throws Exception {
        act(window, "Env Change");
        final JInternalFrame changes = waitForFrame("RPL Environment Changes");
        final List<JTextComponent> fields = RplJobs.waitFields(changes, 2);
        // The count of change sets before the change. The later checks compare against it, so sets
        // left by earlier tests do not matter.
        final int sets = FlightServer.rpl(RPLServer.RPL).reprocessor().getChangeSets().size();
        // an aircraft type that no RPL uses
        ProgramDriver.click(ProgramDriver.button(changes, "Validate"), new Runnable() {
            public void run() {
                fields.get(0).setText("B77W");
                fields.get(fields.size() - 1).setText("B77X");
            }
        });
        waitUntil("a change set made", new Callable<Boolean>() {
            public Boolean call() {
                return FlightServer.rpl(RPLServer.RPL).reprocessor().getChangeSets().size() == sets + 1;
            }
        });
        // The change-set table is told apart from other tables by its first column heading.
        JTable setTable = ProgramDriver.onEdt(new Callable<JTable>() {
            public JTable call() {
                return find(changes.getContentPane(), JTable.class, new ProgramDriver.Filter<JTable>() {
                    public boolean accept(JTable t) {
                        return t.getColumnName(0).equals("Applicable From");
                    }
                });
            }
        });
        // The new set is expected as the last row. For example, with 2 sets before, the table must
        // show 3 rows and row 2 is picked.
        ProgramDriver.waitRows(setTable, sets + 1);
        ProgramDriver.selectRow(setTable, sets);
        act(changes, "Delete Change Set");
        // The deletion is checked on the server, whose set count must fall back to the value read
        // before Validate.
        waitUntil("the change set deleted", new Callable<Boolean>() {
            public Boolean call() {
                return FlightServer.rpl(RPLServer.RPL).reprocessor().getChangeSets().size() == sets;
            }
        });
    }
}
