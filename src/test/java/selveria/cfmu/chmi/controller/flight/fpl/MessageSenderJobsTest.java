/*
 * Drives the IFPS Message Sender window. The program is started once for the whole class, so both
 * tests share the same running program, IFPS server and activity log. Addressees are added through
 * the Action menu and then typed into the new row of the address table, and the text goes into the
 * message area. A transmission is confirmed through its dialogs and through the entries the server
 * writes to its activity log. The second test opens the sender from an FPL List row through
 * FplListJobsTest.query.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.view.flight.MessageSenderPanel;
import selveria.cfmu.cua.domain.flight.ifps.AddressType;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogInfo;
import selveria.cfmu.cua.server.FlightServer;

import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The message sender, opened from the IFPS menu of the started program.
 */
public class MessageSenderJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        // Sets the FTP port property to 0 before starting, so any free port is taken.
        FplJobs.startOnAnyFtpPort();
    }

    @Test
    public void freeTextIsSentToTheCheckedAddressesAndResetClears() throws Exception {
        ProgramDriver.clickMenu("Application", "IFPS", "Message Sender");
        JInternalFrame frame = ProgramDriver.waitForFrame("IFPS - Message Sender");
        final MessageSenderPanel view = ProgramDriver.find(frame, MessageSenderPanel.class, null);

        addAddressee(view, "LFPGZPZX");
        type(view, "PLEASE CALL THE IFPS SUPERVISOR");
        // Reset must empty the message area and the address table and leave Transmit disabled. All
        // three are checked below.
        ProgramDriver.click(view.getResetButton());
        assertEquals("", text(view));
        assertFalse(ProgramDriver.onEdt(new Callable<Boolean>() {
            public Boolean call() {
                return view.getTable().getRowCount() > 0 || view.getTransmitButton().isEnabled();
            }
        }));

        addAddressee(view, "EGLLZPZX");
        // "EG11" is an invalid AFTN address. The report shown after confirming must name it, and
        // only the valid address may appear in the log entry.
        addAddressee(view, "EG11");
        type(view, "PLEASE CALL THE IFPS SUPERVISOR");
        ProgramDriver.click(view.getTransmitButton());
        String report = ProgramDriver.answerDialog("Yes");
        assertTrue(report, report.contains("EG11 -> Invalid AFTN address"));
        // After a confirmed transmission the sender frame closes by itself, and that close is
        // waited for.
        ProgramDriver.waitClosed(frame);
        assertTrue(logged("Message transmitted to [EGLLZPZX]: PLEASE CALL THE IFPS SUPERVISOR"));
    }

    @Test
    public void flightPlanIsSentAsAplMessage() throws Exception {
        // a flight plan reaches the server from outside
        MessageOriginator from = new MessageOriginator();
        from.setAddressType(AddressType.AFTN);
        from.setOriginatorAddress("EHAMZPZX");
        // Here the plan comes with an AFTN originator, and the channel name is lower case, unlike
        // FplJobs.arrives.
        FlightServer.fpl(FPServer.IFPS).receive("aftn",
                "(FPL-KLM77S-IS\n-B738/M-SDFGW/S\n-EHAM0800\n-N0440F350 SPY L980\n-EGLL0045)", from);

        JInternalFrame list = FplListJobsTest.query("KLM77S");
        ProgramDriver.act(list, "Transmit This FPL");
        JInternalFrame frame = ProgramDriver.waitForFrame("IFPS - Message Sender");
        final MessageSenderPanel view = ProgramDriver.find(frame, MessageSenderPanel.class, null);
        // The FPL text is filled in after the frame shows. The APL button is only clicked once it
        // is enabled.
        ProgramDriver.waitUntil("the plan shown as FPL message", new Callable<Boolean>() {
            public Boolean call() {
                return view.getMsgArea().getText().startsWith("(FPL-KLM77S") && view.getAplButton().isEnabled();
            }
        });
        ProgramDriver.click(view.getAplButton());
        ProgramDriver.waitUntil("the plan shown as APL message", new Callable<Boolean>() {
            public Boolean call() {
                return view.getMsgArea().getText().startsWith("(APL-KLM77S") && view.getAplButton().isEnabled();
            }
        });
        addAddressee(view, "EDDFZPZX");
        ProgramDriver.click(view.getTransmitButton());
        // Two dialogs come in order: a confirmation answered "Yes", then a result answered "OK".
        assertTrue(ProgramDriver.answerDialog("Yes").contains("Transmit the message to the address ?"));
        assertTrue(ProgramDriver.answerDialog("OK").contains("Message Successfully Sent."));
        // The expected prefix has spaces where the plan text had line breaks, so the log entry is
        // matched in that form.
        assertTrue(logged("Message transmitted to [EDDFZPZX]: (APL-KLM77S-IS -B738/M-SDFGW/S -EHAM0800"));
        ProgramDriver.close(frame);
        ProgramDriver.close(list);
    }

    /** @return whether the server's activity log holds an entry starting with the text */
    private static boolean logged(String text) {
        // Scans every entry returned for four null arguments. Matching by prefix means a longer
        // description still counts.
        for (ActivityLogInfo info : FlightServer.get(FPServer.IFPS).getActivityLog(null, null, null, null)) {
            if (info.getDescription().startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    private static void addAddressee(final MessageSenderPanel view, final String address) throws Exception {
        ProgramDriver.clickMenu("Action", "Add Addressee");
        ProgramDriver.waitUntil("a new addressee row", new Callable<Boolean>() {
            public Boolean call() {
                JTable table = view.getTable();
                int row = table.getRowCount() - 1;
                // A row is only accepted when the last row's address column is empty, with null
                // counting as empty. This keeps an address that was already typed from being
                // overwritten and makes the wait last until the menu action has added its row.
                if (row < 0 || !"".equals(String.valueOf(table.getValueAt(row, 1) == null ? "" : table.getValueAt(row, 1)))) {
                    return false;
                }
                // The editor is opened on the new row. The text is set in its component, and
                // stopCellEditing commits it to the model. Without that commit the value would
                // stay in the editor only.
                table.editCellAt(row, 1);
                ((JTextComponent) table.getEditorComponent()).setText(address);
                table.getCellEditor().stopCellEditing();
                return true;
            }
        });
    }

    private static void type(final MessageSenderPanel view, final String text) throws Exception {
        ProgramDriver.onEdt(new Callable<Void>() {
            public Void call() {
                // Inserts at the caret or replaces the selected text, instead of overwriting the
                // whole area.
                view.getMsgArea().replaceSelection(text);
                return null;
            }
        });
    }

    /**
     * The text is read on the event thread so the check sees the state left by Reset.
     */
    private static String text(final MessageSenderPanel view) throws Exception {
        return ProgramDriver.onEdt(new Callable<String>() {
            public String call() {
                return view.getMsgArea().getText();
            }
        });
    }
}
