/*
 * Drives the IFPS alert messages window of a program started once for the class, through menus,
 * actions and frame titles. One test follows a waiting alert through acknowledgement and deletion,
 * checking the alert board after each step. It then sends an alert to the supervisor from the
 * sender window. The other test checks that the window keeps its place when shown again. Each
 * check polls with waitUntil, so its condition is tried repeatedly until it holds.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import static org.junit.Assert.assertEquals;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.view.flight.AlertMessagePanel;
import selveria.cfmu.chmi.view.flight.AlertMessageSenderPanel;
import selveria.cfmu.cua.domain.flight.shared.AlertMessage;
import selveria.cfmu.cua.domain.flight.shared.Operator;
import selveria.cfmu.cua.server.AlertBoard;
import selveria.cfmu.cua.server.FlightServer;

import java.awt.Font;
import java.awt.Point;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The IFPS alert messages window of the started program.
 */
public class AlertJobsTest {

    /**
     * The IFPS server's alert board, read to confirm on the server side what the window did.
     */
    private static final AlertBoard BOARD = AlertBoard.of(FlightServer.get(FPServer.IFPS));

    @BeforeClass
    public static void start() throws Exception {
        FplJobs.startOnAnyFtpPort();
    }

    @Test
    public void waitingAlertShownAtStartIsAcknowledgedDeletedAndAnAlertIsSent() throws Exception {
        // the alert waiting for the operator opens the window at start
        JInternalFrame frame = ProgramDriver.waitForFrame("IFPS - Alert Messages Window");
        final AlertMessagePanel view = ProgramDriver.find(frame, AlertMessagePanel.class, null);
        // Polled because the alert text can reach the text area after the frame is shown.
        ProgramDriver.waitUntil("the waiting alert shown", new Callable<Boolean>() {
            public Boolean call() {
                return view.getTextArea().getText().contains("PLEASE CHECK THE INVALID LIST");
            }
        });
        ProgramDriver.act(frame, "Acknowledge");
        ProgramDriver.waitUntil("the alert acknowledged", new Callable<Boolean>() {
            public Boolean call() {
                List<AlertMessage> alerts = BOARD.getAlerts("operator");
                // Acknowledging keeps the alert: the operator still has exactly one, now marked
                // acknowledged, and the table is enabled again.
                return alerts.size() == 1 && alerts.get(0).getId().getAcknowledged() && view.getTable().isEnabled();
            }
        });
        // Deleting the selected row removes the alert both from the board and from the table.
        ProgramDriver.selectRow(view.getTable(), 0);
        ProgramDriver.clickMenu("Action", "Delete");
        ProgramDriver.waitUntil("the alert deleted", new Callable<Boolean>() {
            public Boolean call() {
                return BOARD.getAlerts("operator").isEmpty() && view.getTable().getRowCount() == 0;
            }
        });

        ProgramDriver.clickMenu("Action", "Send");
        JInternalFrame senderFrame = ProgramDriver.waitForFrame("IFPS - Alert Message Sender");
        final AlertMessageSenderPanel sender = ProgramDriver.find(senderFrame, AlertMessageSenderPanel.class, null);
        // the operator logged on (this program's alert window observes its alerts) shows in bold italics
        ProgramDriver.waitUntil("operator in bold italics, supervisor in the list's font", new Callable<Boolean>() {
            public Boolean call() {
                // BOLD | ITALIC is 1 | 2 = 3; the supervisor must keep the plain style of the
                // list's own font.
                return style(sender.getList(), "operator") == (Font.BOLD | Font.ITALIC)
                        && style(sender.getList(), "supervisor") == sender.getList().getFont().getStyle();
            }
        });
        // The block may run many times, so each checkbox is clicked only when not yet in the
        // wanted state. It returns false until the list shows just the supervisor, the supervisor
        // is selected and the send button is enabled.
        ProgramDriver.waitUntil("supervisor picked and the alert typed", new Callable<Boolean>() {
            public Boolean call() {
                // the role filter lists the operators of the role seeded
                if (sender.getDisplayAllOperatorsCheckBox().isSelected()) {
                    sender.getDisplayAllOperatorsCheckBox().doClick();
                }
                if (!sender.getSupervisorCheckBox().isSelected()) {
                    sender.getSupervisorCheckBox().doClick();
                }
                if (sender.getList().getModel().getSize() != 1 || !ProgramDriver.selectOperator(sender.getList(), "supervisor")) {
                    return false;
                }
                sender.getTextArea().setText("RUNWAY 27L CLOSED AT EGLL");
                if (!sender.getSendToSelectedButton().isEnabled()) {
                    return false;
                }
                sender.getSendToSelectedButton().doClick();
                return true;
            }
        });
        ProgramDriver.waitUntil("the alert sent to the supervisor", new Callable<Boolean>() {
            public Boolean call() {
                // The supervisor's alert must end with the typed text and name the sender,
                // operator.
                for (AlertMessage alert : BOARD.getAlerts("supervisor")) {
                    if (alert.getMsg().endsWith("RUNWAY 27L CLOSED AT EGLL") && alert.getMsg().contains("operator")) {
                        return true;
                    }
                }
                return false;
            }
        });
        ProgramDriver.close(senderFrame);
        ProgramDriver.close(frame);

        // the menu entry opens the window again
        ProgramDriver.clickMenu("Application", "IFPS", "Alert Messages Window");
        // After both frames close, the menu entry brings up the window again.
        ProgramDriver.close(ProgramDriver.waitForFrame("IFPS - Alert Messages Window"));
    }

    @Test
    public void theAlertWindowMovedStaysWhereItIsWhenShownAgain() throws Exception {
        // closed once, the window keeps its bounds and is opened again at them
        ProgramDriver.clickMenu("Application", "IFPS", "Alert Messages Window");
        JInternalFrame first = ProgramDriver.waitForFrame("IFPS - Alert Messages Window");
        // Waits for the frame to settle before closing it, and again after reopening, so its
        // bounds are in place.
        ProgramDriver.waitIdle(first);
        ProgramDriver.close(first);
        ProgramDriver.clickMenu("Application", "IFPS", "Alert Messages Window");
        final JInternalFrame frame = ProgramDriver.waitForFrame("IFPS - Alert Messages Window");
        ProgramDriver.waitIdle(frame);
        final Point moved = ProgramDriver.onEdt(new Callable<Point>() {
            public Point call() {
                // Moves the frame 40 right and 30 down on the event dispatch thread and records
                // where it ended up.
                frame.setLocation(frame.getX() + 40, frame.getY() + 30);
                return frame.getLocation();
            }
        });
        // shown again while open, it stays where the user moved it
        ProgramDriver.clickMenu("Application", "IFPS", "Alert Messages Window");
        // Choosing the menu entry again while the frame is open must leave it at the moved
        // location.
        ProgramDriver.waitIdle(frame);
        assertEquals(moved, ProgramDriver.onEdt(new Callable<Point>() {
            public Point call() {
                return frame.getLocation();
            }
        }));
    }

    /** @return the font style the list shows the operator of the name in, -1 when it is not listed */
    private static int style(JList<Operator> list, String name) {
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (name.equals(list.getModel().getElementAt(i).getName())) {
                // Asks the renderer for the row as drawn unselected and unfocused, and reads the
                // style of its font.
                return list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false)
                        .getFont().getStyle();
            }
        }
        return -1;
    }
}
