/*
 * Drives the RPL Bulk Output window against the bulk output of the RPL server. Each test starts
 * the program, shortens the poll period of the bulk processor, and records the frames already
 * open. It then works in the window through its text fields and its tables, each table found by
 * one of its column names. Results are checked on the server's executed and scheduled runs. After
 * each test, only the frames opened since the start are closed and the poll period is restored.
 * Some tests create a run directly on the server before opening the window, so the window has to
 * list runs it did not create.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import static selveria.cfmu.chmi.ProgramDriver.act;
import static selveria.cfmu.chmi.ProgramDriver.answerDialog;
import static selveria.cfmu.chmi.ProgramDriver.clickMenu;
import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.press;
import static selveria.cfmu.chmi.ProgramDriver.selectRow;
import static selveria.cfmu.chmi.ProgramDriver.waitForFrame;
import static selveria.cfmu.chmi.ProgramDriver.waitText;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.flight.rpl.BulkExecutedRun;
import selveria.cfmu.cua.domain.flight.rpl.BulkRunType;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplBulkOutput;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The RPL Bulk Output window of the started program: scheduling runs, generating the ROs' files of
 * a run, and deleting commands and runs.
 */
public class BulkOutputJobsTest {

    /** Text fields of the window, in view order. */
    private static final int BASE_RUN = 0, ACTIVATION = 1, SEQ_NR = 5;

    /**
     * Taken once when the class is initialised. The same bulk object serves every test, so runs
     * from earlier tests stay in its lists.
     */
    private static final RplBulkOutput BULK = FlightServer.rpl(RPLServer.RPL).bulk();

    /**
     * The frames open before the test. Frames not in this list were opened by it and are closed
     * afterwards.
     */
    private List<JInternalFrame> before;
    /**
     * The poll period the preference had before the test. It is written back in closeFrames.
     */
    private Integer pollPeriod;
    private JInternalFrame window;
    private List<JTextComponent> fields;

    @Before
    public void start() throws Exception {
        // The poll period is changed only after the program has started, and its old value is kept
        // first.
        ProgramDriver.start();
        // the processor is asked for its state every second
        pollPeriod = PreferenceService.getValue(RPLPreferences.BULK_POLLPERIOD);
        PreferenceService.setValue(RPLPreferences.BULK_POLLPERIOD, 1);
        before = RplJobs.frames();
    }

    private void open() throws Exception {
        clickMenu("Application", "RPL", "RPL Bulk Output");
        window = waitForFrame("RPL - Bulk Output");
        // Waits until six text fields can be read, so indices 0 to 5, up to SEQ_NR, are valid.
        fields = RplJobs.waitFields(window, 6);
    }

    /** Picks the executed run's row; the window then shows the run. */
    private void selectRun(final int runId) throws Exception {
        final JTable runs = table("Run Id");
        waitUntil("run " + runId + " listed", new Callable<Boolean>() {
            public Boolean call() {
                for (int row = 0; row < runs.getRowCount(); row++) {
                    // Column 0 holds the run id, possibly padded with spaces, so it is trimmed
                    // before parsing. A non-numeric cell would throw NumberFormatException.
                    if (Integer.parseInt(String.valueOf(runs.getValueAt(row, 0)).trim()) == runId) {
                        runs.setRowSelectionInterval(row, row);
                        return true;
                    }
                }
                return false;
            }
        });
        // The window shows the run id zero-padded to six digits, so run 42 is awaited as "Run
        // 000042".
        waitText(window, "Run " + String.format("%06d", runId));
    }

    @After
    public void closeFrames() throws Exception {
        // Frames are closed before the preference is reset, so the window is not polling at the
        // old period while it closes.
        RplJobs.closeNewFrames(before);
        PreferenceService.setValue(RPLPreferences.BULK_POLLPERIOD, pollPeriod);
    }

    /** @return the table of the window's panel that holds the column */
    private JTable table(final String column) throws Exception {
        return onEdt(new Callable<JTable>() {
            public JTable call() {
                return find(window.getContentPane(), JTable.class, new ProgramDriver.Filter<JTable>() {
                    public boolean accept(JTable t) {
                        // && binds tighter than ||, so a table matches when either its first or
                        // its second column has the name. A table with no columns never matches.
                        return t.getColumnCount() > 0 && t.getModel().getColumnName(0).equals(column)
                            || t.getColumnCount() > 1 && t.getModel().getColumnName(1).equals(column);
                    }
                });
            }
        });
    }

    private static BulkExecutedRun lastRun() {
        List<BulkExecutedRun> runs = BULK.getExecutedRuns();
        // The last run in the server's list, or null when no run has been executed.
        return runs.isEmpty() ? null : runs.get(runs.size() - 1);
    }

    private static void waitLastRun(final BulkRunType type, final int baseRun) throws Exception {
        waitUntil("a " + type + " run executed", new Callable<Boolean>() {
            public Boolean call() {
                // lastRun() fetches the list again on each call. The null check comes first so the
                // two calls after it cannot dereference null.
                return lastRun() != null && lastRun().getBulkRunType() == type && lastRun().getBaseRunId() == baseRun;
            }
        });
    }

    @Test
    public void runAddedNowIsExecutedAndAnIncrementalRunIsScheduledOnTheSelectedOne() throws Exception {
        open();
        // "Now" is pressed before "Add", so the command can run at once as a complete run with
        // base run 0.
        press(window, "Now");
        press(window, "Add");
        waitLastRun(BulkRunType.COMPLETE, 0);
        final int complete = lastRun().getRunId();
        selectRun(complete);

        // Scheduling an incremental run fills the base-run field with the selected run's id. Add
        // is pressed only after that, so the new run carries the complete run as its base.
        act(window, "Schedule incr. run");
        waitUntil("the base run taken", new Callable<Boolean>() {
            public Boolean call() {
                return fields.get(BASE_RUN).getText().equals(Integer.toString(complete));
            }
        });
        press(window, "Add");
        waitLastRun(BulkRunType.INCREMENTAL, complete);
    }

    @Test
    public void generateWritesTheFilesOfTheSelectedRoAndShowsThemForTransfer() throws Exception {
        // The run is executed directly on the server, so the window must list it after it opens.
        final int run = BULK.execute(BulkRunType.COMPLETE, 0).getRunId();
        open();
        selectRun(run);
        final JTable ros = table("RO");
        RplJobs.waitUntilRows(ros);
        selectRow(ros, 0);
        final String ro = (String) ros.getValueAt(0, 0);
        onEdt(new Callable<Object>() {
            public Object call() {
                // The sequence number set here becomes part of the file name. For an RO named R in
                // run 12 the file is expected to end with "bulk_R_12_7.rpl".
                fields.get(SEQ_NR).setText("7");
                return null;
            }
        });
        act(window, "Generate");
        // Frames in before are ignored, so only a transfer frame opened by Generate is accepted.
        final JInternalFrame transfer = RplJobs.waitForNewFrame("RPL - Remote File Transfer", before);
        waitUntil("the file listed for transfer", new Callable<Boolean>() {
            public Boolean call() {
                JList<?> files = find(transfer.getContentPane(), JList.class, null);
                return files.getModel().getSize() == 1
                    && String.valueOf(files.getModel().getElementAt(0)).endsWith("bulk_" + ro + "_" + run + "_7.rpl");
            }
        });

        act(window, "History");
        waitText(RplJobs.waitForNewFrame("Bulk History - " + ro, before), "run " + run);

        act(window, "Generate All");
        // The expected count is the RO table's row count at this point, for example "3 files
        // generated for all ROs" for three rows.
        waitText(window, ros.getRowCount() + " files generated for all ROs");
    }

    @Test
    public void deletedCommandAndRunInfoAreRemovedFromTheServer() throws Exception {
        final BulkExecutedRun run = BULK.execute(BulkRunType.COMPLETE, 0);
        open();
        // a command for tomorrow noon (activation field: day-hour:minute)
        Calendar tomorrow = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        final String activation = String.format("%02d-12:00", tomorrow.get(Calendar.DAY_OF_MONTH));
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                fields.get(ACTIVATION).setText(activation);
                ((javax.swing.JFormattedTextField) fields.get(ACTIVATION)).commitEdit();
                return null;
            }
        });
        // The count before Add. Once the command is deleted, the scheduled runs shrink back to
        // this size.
        final int scheduled = BULK.getScheduledRuns().size();
        press(window, "Add");
        final JTable commands = table("Base Run");
        RplJobs.waitUntilRows(commands);
        selectRow(commands, 0);
        act(window, "Delete Bulk Command");
        answerDialog("Yes");
        waitUntil("the command deleted", new Callable<Boolean>() {
            public Boolean call() {
                return BULK.getScheduledRuns().size() == scheduled;
            }
        });

        selectRun(run.getRunId());
        act(window, "Delete Run Info");
        answerDialog("Yes");
        waitUntil("the run deleted", new Callable<Boolean>() {
            public Boolean call() {
                // Uses contains, so the check depends on how BulkExecutedRun compares equal to the
                // instance returned by execute.
                return !BULK.getExecutedRuns().contains(run);
            }
        });
    }
}
