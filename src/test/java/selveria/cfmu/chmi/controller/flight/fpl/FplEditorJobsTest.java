/*
 * Drives the flight plan editor of the started program, opened either through Create New FPL or
 * from a plan of the Invalid List. Each test types or changes message text, presses the editor's
 * buttons, and answers the dialogs that follow. It then checks the server's plan status, history
 * or message detail, read through FplJobs, and closes the windows it opened. editInvalid and text
 * are shared by several tests: the first sends an invalid message and opens it in the editor, the
 * second reads the editor's text on the Swing thread. Most plans are built from the single FPL
 * template, so tests differ mainly in the aircraft id and in one or two replaced fields.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.ProgramDriver.act;
import static selveria.cfmu.chmi.ProgramDriver.answerDialog;
import static selveria.cfmu.chmi.ProgramDriver.button;
import static selveria.cfmu.chmi.ProgramDriver.click;
import static selveria.cfmu.chmi.ProgramDriver.clickMenu;
import static selveria.cfmu.chmi.ProgramDriver.close;
import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.mapWindow;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.press;
import static selveria.cfmu.chmi.ProgramDriver.selectRow;
import static selveria.cfmu.chmi.ProgramDriver.start;
import static selveria.cfmu.chmi.ProgramDriver.table;
import static selveria.cfmu.chmi.ProgramDriver.texts;
import static selveria.cfmu.chmi.ProgramDriver.waitFor;
import static selveria.cfmu.chmi.ProgramDriver.waitForDialog;
import static selveria.cfmu.chmi.ProgramDriver.waitForFrame;
import static selveria.cfmu.chmi.ProgramDriver.waitRows;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.arrives;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.ifps;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.plan;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.popup;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.shows;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.type;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.view.FlightPlanEditorTextArea;
import selveria.cfmu.chmi.view.flight.fpl.RouteProposalPanel;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.FplHistoryInfo;
import selveria.cfmu.cua.domain.flight.ifps.RevalidationStatus;

import java.awt.Frame;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Create New FPL and the flight plan editor of the started program, against the IFPS stand-in.
 */
public class FplEditorJobsTest {

    /**
     * Two %s slots: the aircraft id, then the last route point. Tests replace other fields by
     * plain string replace on the formatted text.
     */
    private static final String FPL = "(FPL-%s-IS\n-A320/M-SDFGW/S\n-EGLL1200\n-N0450F350 DVR UL9 %s\n-EDDF0125)";

    /** A message with a route element that cannot be read (an ignorable route error) arrives and is edited from the Invalid List. */
    private static JInternalFrame editInvalid(String arcid) throws Exception {
        // K@NAN puts an unreadable point into the route, giving the plan a route error while the
        // rest of the message reads.
        arrives(String.format(FPL, arcid, "K@NAN"));
        clickMenu("Application", "IFPS", "Invalid List");
        JInternalFrame list = waitForFrame("Flight Plan List - Invalid");
        selectRow(table(list), arcid);
        act(list, "Edit");
        // The list is closed before the editor's title is awaited, so later close calls by title
        // cannot hit the list. The editor title is matched by its "(GroupId" prefix because the
        // group id is not known here.
        close("Flight Plan List");
        return waitForFrame("Flight Plan Editor (GroupId");
    }

    private static String text(final JInternalFrame editor) throws Exception {
        return onEdt(new Callable<String>() {
            public String call() {
                // Read through onEdt because Swing text must be read on the Swing thread.
                return find(editor, FlightPlanEditorTextArea.class, null).getText();
            }
        });
    }

    @Test
    public void aFaultyMessageComesBackWithItsErrorsAndAGoodOneIsStoredAndListed() throws Exception {
        start();
        clickMenu("Application", "IFPS", "Create New FPL");
        JInternalFrame editor = waitForFrame("Flight Plan Editor");
        // EGLL12X0 puts a letter into the departure field, so Apply must return errors and leave
        // no stored plan.
        type(editor, FlightPlanEditorTextArea.class, 0, String.format(FPL, "NEW301", "KONAN").replace("EGLL1200", "EGLL12X0"));
        press(editor, "Apply");
        // One error row shows that the message came back with its errors. The null plan below
        // shows that it was not stored.
        waitRows(table(editor), 1);
        assertNull(plan("NEW301"));

        type(editor, FlightPlanEditorTextArea.class, 0, String.format(FPL, "NEW301", "KONAN"));
        press(editor, "Apply");
        answerDialog("No");
        assertEquals(FlightPlanStatus.FPDFILED, plan("NEW301").getStatus());
        // Reuses the list query of the list tests to open the stored plan in a Flight Plan List.
        JInternalFrame list = FplListJobsTest.query("NEW301");
        act(list, "Create Next In Sequence");
        shows("Flight Plan Editor", "(FPL-NEW301");
        close("Flight Plan Editor");
        answerDialog("Yes");
        close("Flight Plan List");
    }

    @Test
    public void anIgnoredErrorLetsTheMessageBeProcessedAndTheListForcesItCompliant() throws Exception {
        start();
        JInternalFrame editor = editInvalid("IGN302");
        final JTable errors = table(editor);
        // Ignore, Unignore and Ignore again leave the single error ignored, so Apply can process
        // the message.
        waitRows(errors, 1);
        selectRow(errors, 0);
        act(editor, "Ignore");
        act(editor, "Unignore");
        act(editor, "Ignore");
        press(editor, "Apply");
        waitUntil("the plan filed", new Callable<Boolean>() {
            public Boolean call() {
                return plan("IGN302").getStatus() == FlightPlanStatus.FPDFILED;
            }
        });
        // A plan filed with an ignored error keeps ADVISORY, which Force Compliant must turn to
        // NONE.
        assertEquals(RevalidationStatus.ADVISORY, plan("IGN302").getRevalidationStatus());
        JInternalFrame list = FplListJobsTest.query("IGN302");
        act(list, "Force Compliant");
        waitUntil("the plan compliant", new Callable<Boolean>() {
            public Boolean call() {
                return plan("IGN302").getRevalidationStatus() == RevalidationStatus.NONE;
            }
        });
        close("Flight Plan List");
    }

    @Test
    public void theEditorProfilesTheMessageShowsItsOutputAndRevertsItsText() throws Exception {
        start();
        final JInternalFrame editor = editInvalid("ROU303");
        press(editor, "List Profile");
        waitForFrame("Textual Profile - ROU303");
        press(editor, "Plot");
        // The plot opens a map window titled with the aircraft id. Disposing it keeps it out of
        // later window lookups.
        mapWindow("ROU303").dispose();
        // the ATFCM query shows the period sent: today, from 0000 to 0000
        press(editor, "ATFCM ARCID List");
        // Builds today's UTC date as yyyy-MM-dd, which the ATFCM window must show as both ends of
        // the period.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String today = day.format(new Date());
        waitFor("the ATFCM query shown", new Callable<Frame>() {
            public Frame call() {
                for (Frame f : Frame.getFrames()) {
                    if (f.isShowing() && "ATFCM - ARCID List".equals(f.getTitle())
                            && texts(f).contains("Period: " + today + " 00:00 - " + today + " 00:00")) {
                        return f;
                    }
                }
                return null;
            }
        }).dispose();
        // Uses the text area's popup menu, while a later test reaches the same entry through the
        // editor's action menu.
        popup(find(editor, FlightPlanEditorTextArea.class, null), "Display in Operational Units");
        shows("AO 4D Profile", "ROU303 EGLL-EDDF");
        close("AO 4D Profile");
        close("Textual Profile");

        // Replacing K@NAN with KONAN turns the route valid before the message is output.
        type(editor, FlightPlanEditorTextArea.class, 0, text(editor).replace("K@NAN", "KONAN"));
        press(editor, "Output Message");
        press(waitForFrame("Message Sender"), "Output message");
        shows("Message Sender", "(FPL-ROU303");
        close("Message Sender");
        // Revert must bring back the text as loaded, so K@NAN reappears once the confirmation is
        // answered.
        act(editor, "Revert");
        answerDialog("Yes");
        waitUntil("the message reverted", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return find(editor, FlightPlanEditorTextArea.class, null).getText().contains("K@NAN");
            }
        });
        close("Flight Plan Editor");
        answerDialog("Yes");
    }

    @Test
    public void theSidIsShownInTheDataReleaseChosenForTheFlightsDate() throws Exception {
        start();
        clickMenu("Application", "IFPS", "Create New FPL");
        JInternalFrame editor = waitForFrame("Flight Plan Editor");
        // 60 days ahead in milliseconds: 60 * 24 * 3600 * 1000 = 5,184,000,000, which is past the
        // int range. The L suffix keeps the product a long.
        Date flightDate = new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
        SimpleDateFormat dof = new SimpleDateFormat("yyMMdd");
        dof.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The template has one ")" only, so the DOF field with the date in yyMMdd form is added as
        // the last field before it.
        type(editor, FlightPlanEditorTextArea.class, 0, String.format(FPL, "SID308", "KONAN").replace(")", "\n-DOF/" + dof.format(flightDate) + ")"));
        press(editor, "Test");
        press(editor, "SID");
        // Derives the release name for the flight's date the same way the client does. The dialog
        // answer and the map title below both use it.
        String release = ChmiDataRelease.getDerivedAiracCycleNumber(new ChmiDataRelease(DateHelper.createDateTime(flightDate.getTime())));
        answerDialog(release);
        mapWindow("SID of EGLL (AIRAC " + release + ")").dispose();
        close("Flight Plan Editor");
        answerDialog("Yes");
        answerDialog("No");
    }

    @Test
    public void aMessageWithOnlyRouteErrorsIsSuspendedOnceChecked() throws Exception {
        start();
        JInternalFrame editor = editInvalid("SUS305");
        press(editor, "Test");
        press(editor, "Suspend");
        answerDialog("Yes");
        waitUntil("the plan suspended", new Callable<Boolean>() {
            public Boolean call() {
                return plan("SUS305").getStatus() == FlightPlanStatus.FPDSUSPENDED;
            }
        });
        FplHistoryInfo[] history = ifps().getHistory(plan("SUS305").getIFplId()).getInfos();
        // The newest history entry is the last one, and suspending must give it the SUSPENDED
        // check point.
        assertEquals("SUSPENDED", history[history.length - 1].getCheckPoint());
    }

    @Test
    public void theEditorRefersRejectsAndDeletesInvalidMessages() throws Exception {
        start();
        // buttons and outcomes are parallel arrays. Index i gives the aircraft id RRD30i, the
        // button pressed and the status expected.
        String[] buttons = { "Refer", "Reject", "Delete" };
        FlightPlanStatus[] outcomes = { FlightPlanStatus.EFPMREFERRED, FlightPlanStatus.EFPMREJECTED,
                FlightPlanStatus.EFPMDELETED };
        for (int i = 0; i < buttons.length; i++) {
            final String arcid = "RRD30" + i;
            JInternalFrame editor = editInvalid(arcid);
            // The message id is read before the button is pressed and then used to poll the
            // message detail for its status.
            final String id = plan(arcid).getEfpmId();
            press(editor, buttons[i]);
            // Only Refer, at index 0, asks for confirmation here.
            if (i == 0) {
                answerDialog("Yes");
            }
            final FlightPlanStatus outcome = outcomes[i];
            waitUntil(arcid + " " + outcome, new Callable<Boolean>() {
                public Boolean call() {
                    return ifps().getDetail(id).getMessageSummary().getStatus() == outcome;
                }
            });
        }
        // RRD300 was referred above, so it must be listed in the Referred List and open in the
        // editor again.
        clickMenu("Application", "IFPS", "Referred List");
        JInternalFrame referred = waitForFrame("Flight Plan List - Referred");
        selectRow(table(referred), "RRD300");
        act(referred, "Edit");
        shows("Flight Plan Editor (GroupId", "(FPL-RRD300");
        close("Flight Plan Editor");
        answerDialog("Yes");
        close("Flight Plan List");
    }

    @Test
    public void aMessageFoundValidSetsItsRouteAsThePossibleRoute() throws Exception {
        start();
        final JInternalFrame editor = editInvalid("POS305");
        type(editor, FlightPlanEditorTextArea.class, 0, text(editor).replace("K@NAN", "KONAN"));
        press(editor, "Test");
        press(editor, "Set");
        waitUntil("the route set as POSRTE", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The route view is picked as the editor text area that is not editable, which
                // tells it apart from the message text area.
                return find(editor, FlightPlanEditorTextArea.class, new ProgramDriver.Filter<FlightPlanEditorTextArea>() {
                    public boolean accept(FlightPlanEditorTextArea route) {
                        return !route.isEditable();
                    }
                }).getText().equals("N0450F350 DVR UL9 KONAN");
            }
        });
        close("Flight Plan Editor");
        answerDialog("Yes");
    }

    @Test
    public void aMessageToAnAerodromeOfNoKnownAddressIsAddressedByHand() throws Exception {
        start();
        clickMenu("Application", "IFPS", "Create New FPL");
        JInternalFrame editor = waitForFrame("Flight Plan Editor");
        // The destination becomes LIRF in place of EDDF, so addresses must be entered by hand in
        // the Manual Addressing dialog.
        type(editor, FlightPlanEditorTextArea.class, 0, String.format(FPL, "MAN306", "KONAN").replace("EDDF0125", "LIRF0210"));
        press(editor, "Apply");
        final JDialog addressing = waitForDialog("Manual Addressing", new ProgramDriver.Filter<JDialog>() {
            public boolean accept(JDialog d) {
                // The dialog title is matched by its end, since the start of the title is not
                // fixed here.
                return d.getTitle().endsWith("Manual Addressing");
            }
        });
        click(button(addressing, "Ok"), new Runnable() {
            public void run() {
                // One address per line. The last history entry must then carry both addresses, in
                // this order.
                find(addressing, JTextArea.class, null).setText("EGLLZPZX\nLIRFZPZX");
            }
        });
        answerDialog("No");
        FplHistoryInfo[] history = ifps().getHistory(plan("MAN306").getIFplId()).getInfos();
        assertEquals(Arrays.asList("EGLLZPZX", "LIRFZPZX"), Arrays.asList(history[history.length - 1].getAddresses()));
    }

    @Test
    public void aProposedRouteReplacesTheRouteInTheEditor() throws Exception {
        start();
        final JInternalFrame editor = editInvalid("PRR304");
        press(editor, "Propose Routes");
        final JInternalFrame proposals = waitForFrame("Route Proposals");
        JTable routes = onEdt(new Callable<JTable>() {
            public JTable call() {
                return find(proposals, RouteProposalPanel.class, null).getRouteTable();
            }
        });
        selectRow(routes, "N0450F350 DVR UL9");
        act(proposals, "Replace");
        waitUntil("the route replaced", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The proposed route must replace the route line and keep the destination line
                // after it.
                return find(editor, FlightPlanEditorTextArea.class, null).getText().contains("-N0450F350 DVR UL9\n-EDDF0125)");
            }
        });
        close("Route Proposals");
        close("Flight Plan Editor");
        answerDialog("Yes");
    }

    @Test
    public void aMessageWithAnAo4dProfileIsShownInOperationalUnitsFromTheActionMenu() throws Exception {
        start();
        act(editInvalid("AOD307"), "Display in Operational Units");
        shows("AO 4D Profile", "AOD307 EGLL-EDDF");
        close("AO 4D Profile");
        close("Flight Plan Editor");
        answerDialog("Yes");
    }

    @Test
    public void aMaximumNumberOfRoutesThatIsNoNumberIsReported() throws Exception {
        start();
        final JInternalFrame editor = editInvalid("PRR305");
        press(editor, "Propose Routes");
        final JInternalFrame proposals = waitForFrame("Route Proposals");
        final RouteProposalPanel view = onEdt(new Callable<RouteProposalPanel>() {
            public RouteProposalPanel call() {
                return find(proposals, RouteProposalPanel.class, null);
            }
        });
        click(view.getProposeRoutesButton(), new Runnable() {
            public void run() {
                // "x" is not a number, so the propose action reports the maximum number of routes
                // in a dialog whose text is returned by answerDialog.
                view.getMaxNbOfRoutesTextField().setText("x");
            }
        });
        assertTrue(answerDialog("OK").contains("maximum number of routes"));
        close("Route Proposals");
        close("Flight Plan Editor");
        answerDialog("Yes");
    }
}
