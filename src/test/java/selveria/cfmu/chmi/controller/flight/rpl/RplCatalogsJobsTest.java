package selveria.cfmu.chmi.controller.flight.rpl;

import static selveria.cfmu.chmi.ProgramDriver.act;
import static selveria.cfmu.chmi.ProgramDriver.button;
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
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionPeriod;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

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

    private static final RplServer RPL = FlightServer.rpl(RPLServer.RPL);

    private List<JInternalFrame> before;

    @Before
    public void start() throws Exception {
        ProgramDriver.start();
        before = RplJobs.frames();
    }

    @After
    public void closeFrames() throws Exception {
        RplJobs.closeNewFrames(before);
    }

    private static void type(final JTextComponent field, final String text) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                field.setText(text);
                return null;
            }
        });
    }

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

    @Test
    public void aoroWarningIsCreatedModifiedAndDeleted() throws Exception {
        clickMenu("Application", "RPL", "Aoro Warnings Catalog");
        JInternalFrame catalog = waitForFrame("RPL - Aoro Warnings Catalog");
        List<JTextComponent> fields = RplJobs.waitFields(catalog, 2);
        type(fields.get(1), "WRNRPLO");
        type(fields.get(0), "Check the crews");
        press(catalog, "New");
        waitWarning("WRNRPLO", "Check the crews");

        JTable table = table(catalog);
        pick(table, "WRNRPLO");
        type(fields.get(0), "Check the crews twice");
        press(catalog, "Modify Individual");
        waitWarning("WRNRPLO", "Check the crews twice");

        pick(table, "WRNRPLO");
        act(catalog, "Delete");
        waitWarning("WRNRPLO", null);
    }

    @Test
    public void suspensionMeasureListsTheRplsItCoversAndIsDeleted() throws Exception {
        // SUS001 flies on Saturdays; the measure suspends it on Saturday 2025-06-07
        String line = "+ 240101 271031 0000060 SUS001  B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100";
        SubmissionJobs.processed(RPL, "suspension.txt", line);
        SuspensionMeasure measure = RPL.newSuspensionMeasure();
        measure.getKey().setAircraftId("SUS001");
        SuspensionPeriod saturday = new SuspensionPeriod();
        saturday.setPeriod(new Period(new DateTime(1749276000000L), new DateTime(1749319200000L)));
        measure.setPeriods(new SuspensionPeriod[] {saturday});
        RPL.saveSuspension(measure, false);

        clickMenu("Application", "RPL", "Suspension Measures");
        JInternalFrame measures = waitForFrame("RPL - Suspension Measures");
        pick(table(measures), "SUS001");
        act(measures, "RPL List...");
        JTable rpls = table(RplJobs.waitForNewFrame("RPL - List", before));
        waitRows(rpls, 1);

        act(measures, "Delete measure");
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
        RplServer rcat = FlightServer.rpl(RPLServer.RCAT);
        String line = "+ 240101 271031 1234567 RCT001  B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100";
        SubmissionJobs.processed(rcat, "rct.txt", line);

        clickMenu("Application", "RCAT", "RCT List");
        final JInternalFrame list = waitForFrame("RCAT - List");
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
        clickMenu("Application", "RPL", "System Parameters", "SYSTEM");
        RplJobs.waitForNewFrame("RPL - System Parameters: SYSTEM", before);
        clickMenu("Application", "RPL", "Activity Log");
        RplJobs.waitForNewFrame("RPL - Activity Log", before);
        clickMenu("Application", "RPL", "About");
        waitText(RplJobs.waitForNewFrame("RPL - About", before), "RPL");
    }
}
