/*
 * Drives the RPL and RCAT catalog windows of the started program and checks the results on the RPL
 * and RCAT servers obtained from FlightServer. Tests first put data straight on a server:
 * processed submissions, suspension measures, ignored errors or an alert. They then act in the
 * windows and poll the server or a table until the expected state shows. The static helpers share
 * the RPL field and poll through waitUntil. Each test snapshots the open frames in start, so
 * closeFrames closes only the frames it opened.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.ProgramDriver.act;
import static selveria.cfmu.chmi.ProgramDriver.button;
import static selveria.cfmu.chmi.ProgramDriver.close;
import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.clickMenu;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.press;
import static selveria.cfmu.chmi.ProgramDriver.selectRow;
import static selveria.cfmu.chmi.ProgramDriver.table;
import static selveria.cfmu.chmi.ProgramDriver.waitForFrame;
import static selveria.cfmu.chmi.ProgramDriver.waitRows;
import static selveria.cfmu.chmi.ProgramDriver.waitText;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.view.flight.AlertMessagePanel;
import selveria.cfmu.chmi.view.flight.rpl.RplQueryCriteriaPanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.flight.rpl.RplIgnoredError;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionError;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.domain.flight.shared.AlertMessage;
import selveria.cfmu.cua.server.AlertBoard;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionPeriod;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The RPL and RCAT catalogs and shared windows of the started program: AORO warnings, suspension
 * measures, the RCAT windows, and the shared windows with the RPL server's data.
 */
public class RplCatalogsJobsTest {

    /**
     * The RPL server used by the helpers and most tests; the RCAT test fetches its own server.
     */
    private static final RplServer RPL = FlightServer.rpl(RPLServer.RPL);

    private List<JInternalFrame> before;

    @Before
    public void start() throws Exception {
        ProgramDriver.start();
        // Snapshot taken before any menu is clicked, so every window a test opens counts as new
        // for waitForNewFrame and closeNewFrames.
        before = RplJobs.frames();
    }

    @After
    public void closeFrames() throws Exception {
        RplJobs.closeNewFrames(before);
    }

    /**
     * Sets the text on the Swing thread through onEdt, so the next press in the test acts on the
     * new text.
     */
    private static void type(final JTextComponent field, final String text) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                field.setText(text);
                return null;
            }
        });
    }

    /**
     * Polls the server's warning for the AORO. A null message means the warning must be gone, so
     * one helper checks creation, change and deletion.
     */
    private static void waitWarning(final String aoro, final String message) throws Exception {
        waitUntil("warning " + aoro + " " + message, new Callable<Boolean>() {
            public Boolean call() {
                String kept = RPL.getAoroWarning(aoro);
                return message == null ? kept == null : message.equals(kept);
            }
        });
    }

    /** Waits for the row whose first column shows the text, and selects it. */
    private static void pick(final JTable table, final String text) throws Exception {
        waitUntil(text + " listed and picked", new Callable<Boolean>() {
            public Boolean call() {
                // Scans the rows top-down and selects the first whose first column contains the
                // text. A text that is part of several values therefore picks the topmost, and the
                // scan repeats until some row matches.
                for (int row = 0; row < table.getRowCount(); row++) {
                    if (String.valueOf(table.getValueAt(row, 0)).contains(text)) {
                        table.setRowSelectionInterval(row, row);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Waits until the server keeps a suspension measure of the aircraft id. */
    private static void waitMeasure(final String aircraftId) throws Exception {
        waitUntil("measure " + aircraftId + " kept", new Callable<Boolean>() {
            public Boolean call() {
                for (SuspensionMeasure m : RPL.getSuspensionMeasures()) {
                    // A measure with the aircraft id but with zero or several periods does not end
                    // the wait.
                    if (aircraftId.equals(m.getKey().getAircraftId()) && m.getPeriods().length == 1) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** In the suspension editor: adds a period (when asked), types the aircraft id and applies; closes it. */
    private void applyMeasure(boolean addPeriod, final String aircraftId) throws Exception {
        // The editor is looked up among the frames opened since start, so the snapshot must
        // predate it.
        JInternalFrame editor = RplJobs.waitForNewFrame("RPL - Suspension Periods", before);
        if (addPeriod) {
            // Add is pressed only for a fresh measure. A copy is expected to carry its period
            // already, since waitMeasure still asks for exactly one.
            act(editor, "Add");
        }
        final RplQueryCriteriaPanel criteria = find(editor, RplQueryCriteriaPanel.class, null);
        // The aircraft id is typed into the criteria panel's field through the Runnable given with
        // the Apply button.
        ProgramDriver.click(button(editor, "Apply"), new Runnable() {
            public void run() {
                criteria.getArcidField().setText(aircraftId);
            }
        });
        waitMeasure(aircraftId);
        // Closed so that a later call's waitForNewFrame cannot return this same editor, which is
        // also missing from the snapshot.
        close(editor);
    }

    @Test
    public void aoroWarningIsCreatedModifiedAndDeleted() throws Exception {
        clickMenu("Application", "RPL", "Aoro Warnings Catalog");
        JInternalFrame catalog = waitForFrame("RPL - Aoro Warnings Catalog");
        List<JTextComponent> fields = RplJobs.waitFields(catalog, 2);
        // In the view's order of editable fields, field 1 takes the AORO name and field 0 the
        // message.
        type(fields.get(1), "WRNRPLO");
        type(fields.get(0), "Check the crews");
        press(catalog, "New");
        // Creation is checked on the server, not in the table.
        waitWarning("WRNRPLO", "Check the crews");

        JTable table = table(catalog);
        // The row is picked before Modify Individual, and picked again before Delete.
        pick(table, "WRNRPLO");
        type(fields.get(0), "Check the crews twice");
        press(catalog, "Modify Individual");
        waitWarning("WRNRPLO", "Check the crews twice");

        pick(table, "WRNRPLO");
        act(catalog, "Delete");
        // null asks waitWarning for the warning to be gone from the server.
        waitWarning("WRNRPLO", null);
    }

    @Test
    public void suspensionMeasureListsTheRplsItCoversAndIsDeleted() throws Exception {
        // SUS001 flies on Saturdays; the measure suspends it on Saturday 2025-06-07
        String line = "+ 240101 271031 0000060 SUS001  B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100";
        // The line is made a processed RPL on the server first, so the RPL List opened from the
        // measure has an RPL to show.
        SubmissionJobs.processed(RPL, "suspension.txt", line);
        SuspensionMeasure measure = RPL.newSuspensionMeasure();
        measure.getKey().setAircraftId("SUS001");
        SuspensionPeriod saturday = new SuspensionPeriod();
        // Both bounds are epoch milliseconds, and the measure holds this single period.
        saturday.setPeriod(new Period(new DateTime(1749276000000L), new DateTime(1749319200000L)));
        measure.setPeriods(new SuspensionPeriod[] {saturday});
        // Saved before the window opens, so the catalog can list SUS001 when it first appears.
        RPL.saveSuspension(measure, false);

        clickMenu("Application", "RPL", "Suspension Measures");
        JInternalFrame measures = waitForFrame("RPL - Suspension Measures");
        pick(table(measures), "SUS001");
        act(measures, "RPL List...");
        // The list opened from the measure must show exactly the one RPL the measure covers.
        JTable rpls = table(RplJobs.waitForNewFrame("RPL - List", before));
        waitRows(rpls, 1);

        act(measures, "Delete measure");
        // Passes only once no measure on the server has the aircraft id SUS001.
        waitUntil("the measure deleted", new Callable<Boolean>() {
            public Boolean call() {
                for (SuspensionMeasure m : RPL.getSuspensionMeasures()) {
                    if ("SUS001".equals(m.getKey().getAircraftId())) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    @Test
    public void rcatWindowsOpenAndItsListShowsTheRctsOfTheQuery() throws Exception {
        // The RCT001 line is processed on the RCAT server, not the RPL one, so only the RCAT list
        // query can find it.
        RplServer rcat = FlightServer.rpl(RPLServer.RCAT);
        String line = "+ 240101 271031 1234567 RCT001  B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100";
        SubmissionJobs.processed(rcat, "rct.txt", line);

        clickMenu("Application", "RCAT", "RCT List");
        final JInternalFrame list = waitForFrame("RCAT - List");
        // Eight editable fields are awaited before typing, and field 0 takes the aircraft id
        // inside the Query click.
        final List<JTextComponent> fields = RplJobs.waitFields(list, 8);
        ProgramDriver.click(button(list, "Query"), new Runnable() {
            public void run() {
                fields.get(0).setText("RCT001");
            }
        });
        JTable table = table(list);
        waitRows(table, 1);
        selectRow(table, 0);
        act(list, "Consult Flight Plan Data");
        waitText(RplJobs.waitForNewFrame("RCAT - Plan Data Viewer", before), "RCT001");

        // Each pair holds the RCAT menu entry and the frame title it must open. The loop checks
        // only that every window appears.
        String[][] windows = {{"RCT Bulk Output", "RCAT - Bulk Output"}, {"RCT Reprocessor", "RCAT - Reprocessor"},
            {"RCT Statistics", "RCAT - Statistics"}, {"Suspension Measures", "RCAT - Suspension Measures"},
            {"Aoro Warnings Catalog", "RCAT - Aoro Warnings Catalog"}};
        for (String[] window : windows) {
            clickMenu("Application", "RCAT", window[0]);
            waitForFrame(window[1]);
        }
    }

    @Test
    public void sharedWindowsOpenWithTheRplServersData() throws Exception {
        // The System Parameters entry has a fourth menu level, SYSTEM, which is also part of the
        // expected title.
        clickMenu("Application", "RPL", "System Parameters", "SYSTEM");
        RplJobs.waitForNewFrame("RPL - System Parameters: SYSTEM", before);
        clickMenu("Application", "RPL", "Activity Log");
        RplJobs.waitForNewFrame("RPL - Activity Log", before);
        clickMenu("Application", "RPL", "About");
        // The About frame must show the text RPL somewhere in it.
        waitText(RplJobs.waitForNewFrame("RPL - About", before), "RPL");
    }

    @Test
    public void statisticsQueryListsTheMatchingRpls() throws Exception {
        // Two RPLs are processed, but the query asks for STA002 only, so exactly one row is
        // expected.
        SubmissionJobs.processed(RPL, "stats.txt", SubmissionJobs.line("STA001", "DCT BPK DCT") + "\n"
            + SubmissionJobs.line("STA002", "DCT BPK DCT"));
        clickMenu("Application", "RPL", "RPL Statistics");
        JInternalFrame stats = waitForFrame("RPL - Statistics");
        final RplQueryCriteriaPanel criteria = find(stats, RplQueryCriteriaPanel.class, null);
        ProgramDriver.click(button(stats, "Query"), new Runnable() {
            public void run() {
                criteria.getArcidField().setText("STA002");
            }
        });
        JTable table = table(stats);
        waitRows(table, 1);
        // The row count alone could match the wrong RPL, so the first column must also show
        // STA002.
        waitUntil("STA002 listed", () -> String.valueOf(table.getValueAt(0, 0)).contains("STA002"));
    }

    @Test
    public void suspensionMeasureIsCreatedThenCreatedByCopyThroughTheEditor() throws Exception {
        clickMenu("Application", "RPL", "Suspension Measures");
        JInternalFrame measures = waitForFrame("RPL - Suspension Measures");
        // The editor for a new measure opens from Create measure, and applyMeasure adds its period
        // and applies SUC001.
        act(measures, "Create measure");
        applyMeasure(true, "SUC001");

        pick(table(measures), "SUC001");
        // The copy is made from the picked SUC001 measure. No period is added, yet SUC002 must end
        // up with exactly one.
        act(measures, "Create measure by copy");
        applyMeasure(false, "SUC002");
        // SUC001 must still be kept with one period after the copy, so the copy has not taken it
        // over.
        waitMeasure("SUC001");
    }

    @Test
    public void ignoredErrorIsListedAndDeleteRemovesItFromTheServer() throws Exception {
        // two RPLs without a route: two ignorable errors, both ignored (the list then keeps one)
        SubmissionDetail sub = RPL.getSubmission(SubmissionJobs.loaded(SubmissionJobs.line("IGD001", null) + "\n"
            + SubmissionJobs.line("IGD002", null)).getKey());
        // The number of ignored errors before this test's own. The entry at that index is the
        // first one added here, whatever earlier tests left.
        int ignored = RPL.getIgnoredErrors().size();
        for (SubmissionError error : sub.getErrors()) {
            RPL.ignoreError(error);
        }
        // Its message identifies the row to pick and the entry to look for after Delete.
        final String first = RPL.getIgnoredErrors().get(ignored).getMsg();

        clickMenu("Application", "RPL", "Ignored Error Catalog");
        JInternalFrame catalog = waitForFrame("RPL Ignored Error Catalog");
        final JTable table = table(catalog);
        pick(table, first);
        act(catalog, "Delete");
        // Both the server's list and the table's rows must lose the message before the wait ends.
        waitUntil("the ignored error deleted", () -> {
            for (RplIgnoredError kept : RPL.getIgnoredErrors()) {
                if (kept.getMsg().equals(first)) {
                    return false;
                }
            }
            return !SubmissionJobs.rows(table).contains(first);
        });
    }

    @Test
    public void alertMessagesWindowListsTheAlertsOfTheRplServer() throws Exception {
        // The alert goes to operator, and the finally block deletes every alert operator holds,
        // not just this one.
        final AlertBoard board = AlertBoard.of(RPL);
        board.sendAlert("supervisor", "RPL BULK OUTPUT DELAYED", Arrays.asList("operator"));
        try {
            clickMenu("Application", "RPL", "Alert Messages Window");
            final AlertMessagePanel view = find(waitForFrame("RPL - Alert Messages Window"), AlertMessagePanel.class, null);
            // shown by the window's own query, well before the next poll of the server (10 s)
            long end = System.currentTimeMillis() + 5000;
            // The alert must appear within a 5000 ms deadline. The text area is read on the Swing
            // thread, with 50 ms sleeps between reads, which is about 100 reads before the
            // assertion fails.
            while (!onEdt(() -> view.getTextArea().getText().contains("RPL BULK OUTPUT DELAYED"))) {
                assertTrue("the alert listed", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
        } finally {
            // Runs even when the assertion fails, so the alert does not stay on the board for
            // later tests.
            List<String> ids = new ArrayList<String>();
            for (AlertMessage alert : board.getAlerts("operator")) {
                ids.add(alert.getId().getId());
            }
            board.deleteAlerts("operator", ids);
        }
    }
}
