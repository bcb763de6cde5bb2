/*
 * Drives the FPL List window of the started program end to end. Each test starts the program,
 * injects one FPL message into IFPS for its own aircraft id, opens the list through the menu and
 * queries that id, then runs row actions and checks the frames they open or the plan state the
 * server ends with. Because every test uses a different id, a query only returns that test's plan,
 * even when earlier plans are still held by the server. Frames are closed at the end by a part of
 * their title.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static selveria.cfmu.chmi.ProgramDriver.act;
import static selveria.cfmu.chmi.ProgramDriver.answerDialog;
import static selveria.cfmu.chmi.ProgramDriver.clickMenu;
import static selveria.cfmu.chmi.ProgramDriver.close;
import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.mapWindow;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.press;
import static selveria.cfmu.chmi.ProgramDriver.selectRow;
import static selveria.cfmu.chmi.ProgramDriver.start;
import static selveria.cfmu.chmi.ProgramDriver.table;
import static selveria.cfmu.chmi.ProgramDriver.waitForFrame;
import static selveria.cfmu.chmi.ProgramDriver.waitIdle;
import static selveria.cfmu.chmi.ProgramDriver.waitRows;
import static selveria.cfmu.chmi.ProgramDriver.waitText;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.arrives;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.ifps;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.plan;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.popupEntry;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.shows;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.type;

import selveria.cfmu.chmi.view.FlightPlanEditorTextArea;
import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;

import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.junit.Test;

/**
 * FPL List, Invalid List and Referred List of the started program, and what is done from a row.
 */
public class FplListJobsTest {

    /**
     * The %s takes the aircraft id through String.format, so "LST101" gives "(FPL-LST101-IS"
     * followed by the other fields, one per line. The plan flies from EHAM to EBBR.
     */
    private static final String PLAN = "(FPL-%s-IS\n-B738/M-SDFGW/S\n-EHAM0800\n-N0440F330 SPY UL980 LNO\n-EBBR0040)";

    /** Opens FPL List and queries the aircraft id typed (the second text field, after the IFPLID one). */
    static JInternalFrame query(String arcid) throws Exception {
        clickMenu("Application", "IFPS", "FPL List");
        JInternalFrame list = waitForFrame("Flight Plan List");
        type(list, StdTextField.class, 1, arcid);
        press(list, "Query");
        // Selecting the row that matches the id is what lets later act(list, ...) calls apply to
        // this plan.
        selectRow(table(list), arcid);
        return list;
    }

    @Test
    public void theQueryListsThePlansMatchingTheCriteriaTyped() throws Exception {
        start();
        // Delivered through ifps().receive as an AFTN message with no originator, so the plan
        // exists before the list is queried.
        arrives(String.format(PLAN, "LST101"));
        final JInternalFrame list = query("LST101");
        // The window is given time to settle before its status text and rows are read.
        waitIdle(list);
        waitText(list, "1 FPL(s) Successfully Retrieved.");
        final JTable table = table(list);
        // The row count is read on the event thread because the table belongs to Swing.
        assertEquals(1, (int) onEdt(new Callable<Integer>() {
            public Integer call() {
                return table.getRowCount();
            }
        }));
        type(list, StdTextField.class, 1, "LST101");
        // A further criterion, LFPG, is added to the same id. The plan never touches LFPG, so the
        // query now has to come back with zero rows.
        type(list, StdTextField.class, 3, "LFPG");
        press(list, "Query");
        waitRows(table, 0);
        close("Flight Plan List");
    }

    @Test
    public void fromARowTheOperatorConsultsThePlan() throws Exception {
        start();
        arrives(String.format(PLAN, "LST102"));
        // The IFPLID is read from the server here because some of the frames opened below are
        // titled with it, not with the aircraft id.
        String id = plan("LST102").getIFplId();
        JInternalFrame list = query("LST102");
        act(list, "Consult FP History");
        // The history frame is titled with the aircraft id. The original-message, data and
        // ignored-errors frames use the IFPLID.
        shows("Flight Plan History - LST102", "FPDFILED");
        act(list, "Consult Original Messages");
        shows("Original Message - " + id, "LST102");
        act(list, "Consult Flight Plan Data");
        shows("Flight Plan Data - " + id, "EHAM0800");
        act(list, "Consult Ignored Errors");
        waitForFrame("Ignored Errors - " + id);
        act(list, "List Profile");
        final JTable profile = table(waitForFrame("Textual Profile - LST102"));
        // The profile rows are filled after the frame appears, so this waits for more than two
        // points instead of reading the count once.
        waitUntil("the points of the profile", new Callable<Boolean>() {
            public Boolean call() {
                return profile.getRowCount() > 2;
            }
        });
        act(list, "Plot Profile");
        // The map window is disposed straight away so it does not stay open across tests.
        mapWindow("LST102").dispose();
        act(list, "Transmit This FPL");
        shows("Message Sender", "(FPL-LST102");
        // Each entry is part of a title. "List" comes last, so the list frame is closed only after
        // the frames opened from it.
        for (String title : new String[] { "History", "Original", "Data - ", "Ignored", "Textual", "Sender", "List" }) {
            close(title);
        }
    }

    @Test
    public void fromARowTheOperatorCreatesACopyAndDeletesThePlan() throws Exception {
        start();
        arrives(String.format(PLAN, "LST103"));
        String id = plan("LST103").getIFplId();
        JInternalFrame list = query("LST103");
        act(list, "Create FPL by Copy");
        JInternalFrame editor = shows("Flight Plan Editor", "(FPL-LST103");
        // the copy has no id yet, so no AO 4D profile to display
        final JMenuItem ao4d = popupEntry(find(editor, FlightPlanEditorTextArea.class, null), "Display in Operational Units");
        // The popup entry is only read for its enabled state. Clearing the selected path closes
        // the popup first, on the event thread.
        assertFalse(onEdt(new Callable<Boolean>() {
            public Boolean call() {
                MenuSelectionManager.defaultManager().clearSelectedPath();
                return ao4d.isEnabled();
            }
        }));
        close("Flight Plan Editor");
        // Closing the editor that holds the unsaved copy brings up a dialog, which is answered
        // "Yes".
        answerDialog("Yes");
        act(list, "Delete Flight Plan");
        // Once the deletion has been applied, the row shows FPDTACTDELETED. The assertion after it
        // checks the same status on the server, looked up by IFPLID.
        selectRow(table(list), "FPDTACTDELETED");
        assertEquals(FlightPlanStatus.FPDTACTDELETED, ifps().getDetail(id).getMessageSummary().getStatus());
        close("Flight Plan List");
    }
}
