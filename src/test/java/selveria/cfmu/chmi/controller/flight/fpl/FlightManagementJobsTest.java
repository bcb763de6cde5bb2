/*
 * Drives the IFPS "Next invalid" and "Flight Management" menu entries of the started program
 * through the Swing UI and checks the results against the server data read through FplJobs. Each
 * test starts the program, feeds a flight plan message or types one into a window, and waits for
 * the effect: an opened editor, shown text, a released group lock or a filed plan. Each test then
 * closes the windows it opened and answers any dialogs that follow, so the next test starts from a
 * clean desktop. The dialogs are answered in the order they appear.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import static selveria.cfmu.chmi.ProgramDriver.act;
import static selveria.cfmu.chmi.ProgramDriver.answerDialog;
import static selveria.cfmu.chmi.ProgramDriver.clickMenu;
import static selveria.cfmu.chmi.ProgramDriver.close;
import static selveria.cfmu.chmi.ProgramDriver.start;
import static selveria.cfmu.chmi.ProgramDriver.waitForFrame;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.arrives;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.ifps;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.plan;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.shows;
import static selveria.cfmu.chmi.controller.flight.fpl.FplJobs.type;

import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfRelatedMessages;

import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Next invalid, Next invalid (Flight Management) and Flight Management of the started program.
 */
public class FlightManagementJobsTest {

    @Test
    public void nextInvalidOpensTheGroupOfTheNextInvalidPlan() throws Exception {
        start();
        // The message ends in EDDF01X5, with X where the valid form of the same message has a
        // digit. This makes it invalid, so a next invalid group exists for the query below.
        arrives("(FPL-NXT401-IS\n-A320/M-SDFGW/S\n-EGLL1200\n-N0450F350 DVR UL9 KONAN\n-EDDF01X5)");
        // Reads the expected group from the server before the menu action, so the editor title can
        // be matched exactly.
        String group = ifps().getNextInvalidGroup().getGroupKey().getGroupId();
        clickMenu("Application", "IFPS", "Next invalid");
        waitForFrame("Flight Plan Editor (GroupId " + group + ")");
        close("Flight Plan Editor");
        // Closing the editor raises two dialogs in turn, answered Yes and then No. The group's
        // lock must be gone afterwards.
        answerDialog("Yes");
        answerDialog("No");
        unlocked(group);
    }

    /** Waits until the group's lock is released. */
    private static void unlocked(final String group) throws Exception {
        // Polls FplJobs.locked until it turns false. Without this, a lock still held by this
        // session could stay behind once the test ends.
        waitUntil("the lock of " + group + " released", new Callable<Boolean>() {
            public Boolean call() {
                return !FplJobs.locked(group);
            }
        });
    }

    @Test
    public void nextInvalidInFlightManagementShowsTheMessageOfTheNextInvalidGroup() throws Exception {
        start();
        arrives("(FPL-NXT402-IS\n-A320/M-SDFGW/S\n-EGLL1200\n-N0450F350 DVR UL9 KONAN\n-EDDF01X5)");
        // The window is expected to show the aircraft id of the group's first message, not its
        // group id.
        String message = ifps().getNextInvalidGroup().getMessages()[0].getKeys().getAircId();
        clickMenu("Application", "IFPS", "Next invalid (Flight Management)");
        shows("Flight Management", message);
        close("Flight Management");
        answerDialog("No");
    }

    @Test
    public void aNextInvalidMessageAppliedInFlightManagementEndsItsGroupWhenClosed() throws Exception {
        start();
        arrives("(FPL-NXT405-IS\n-A320/M-SDFGW/S\n-EGLL1200\n-N0450F350 DVR UL9 KONAN\n-EDDF01X5)");
        GroupOfRelatedMessages group = ifps().getNextInvalidGroup();
        String arcid = group.getMessages()[0].getKeys().getAircId();
        clickMenu("Application", "IFPS", "Next invalid (Flight Management)");
        JInternalFrame window = shows("Flight Management", arcid);
        // Replaces the text in the first text area with the same plan, but with EDDF0125 in place
        // of EDDF01X5. This valid form lets Apply process it.
        type(window, JTextArea.class, 0, "(FPL-" + arcid + "-IS\n-A320/M-SDFGW/S\n-EGLL1200\n-N0450F350 DVR UL9 KONAN\n-EDDF0125)");
        act(window, "Apply");
        // "Message processed: " appears only once Apply has gone through, so closing the message
        // before that would race with the processing.
        shows("Flight Management", "Message processed: ");
        act(window, "Close Message");
        answerDialog("No");
        // Closing the applied message must end its group and release the group's lock.
        unlocked(group.getGroupKey().getGroupId());
        close("Flight Management");
    }

    @Test
    public void flightManagementCreatesTheMessageTyped() throws Exception {
        start();
        clickMenu("Application", "IFPS", "Flight Management");
        JInternalFrame window = waitForFrame("Flight Management");
        type(window, JTextArea.class, 0, "(FPL-FMG403-IS\n-A320/M-SDFGW/S\n-EGLL1200\n-N0450F350 DVR UL9 KONAN\n-EDDF0125)");
        act(window, "Apply");
        waitUntil("the message created", new Callable<Boolean>() {
            public Boolean call() {
                // plan can return null until the server has stored the message, so the null check
                // comes before the status read.
                return plan("FMG403") != null && plan("FMG403").getStatus() == FlightPlanStatus.FPDFILED;
            }
        });
        close("Flight Management");
    }

    @Test
    public void flightManagementTransmitsTheMessageWithTheErrorsOfItsCheck() throws Exception {
        start();
        clickMenu("Application", "IFPS", "Flight Management");
        JInternalFrame window = waitForFrame("Flight Management");
        type(window, JTextArea.class, 0, "(FPL-FMG404-IS\n-A320/M-SDFGW/S\n-EGLL1200\n-N0450F350 DVR UL9 KONAN\n-EDDF01X5)");
        // Check alone reports the error SYN77 for the X in the last field without processing the
        // message. Transmit then must carry that error into the Message Sender window.
        act(window, "Check");
        shows("Flight Management", "SYN77");
        act(window, "Transmit");
        shows("Message Sender", "SYN77");
        close("Message Sender");
        close("Flight Management");
    }
}
