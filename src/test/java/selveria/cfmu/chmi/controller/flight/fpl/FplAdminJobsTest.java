/*
 * Exercises the IFPS supervision windows of one started program, each opened from the Application
 * > IFPS menu through the open helper. Each test acts on the window through ProgramDriver, then
 * polls the server held in SERVER until the change is seen there. Most tests also check the
 * message shown at the bottom of the window. All tests share one program and one server, started
 * once before the class. State such as monitoring entries, group roles, locks and the error
 * catalog therefore carries over between tests, so each test sets up or clears what it relies on.
 * Helpers find components by name, look up catalog errors, and read the frame message on the Swing
 * thread.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.desktop.FramePanel;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.model.Directory;
import selveria.cfmu.chmi.preference.model.RegularFile;
import selveria.cfmu.chmi.view.flight.AboutPanel;
import selveria.cfmu.chmi.view.flight.ActivityLogPanel;
import selveria.cfmu.chmi.view.flight.FtpTransferPanel;
import selveria.cfmu.chmi.view.flight.fpl.MessageMonitoringCellPanel;
import selveria.cfmu.chmi.view.flight.fpl.SystemLogPanel;
import selveria.cfmu.chmi.view.flight.fpl.SystemStatisticsPanel;
import selveria.cfmu.cua.domain.flight.ifps.ErrorDescription;
import selveria.cfmu.cua.domain.flight.ifps.IfpuGroup;
import selveria.cfmu.cua.domain.flight.ifps.IfpuGroupRole;
import selveria.cfmu.cua.domain.flight.ifps.MatchKind;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringMatch;
import selveria.cfmu.cua.domain.flight.ifps.ValidMonitoringProcessing;
import selveria.cfmu.cua.domain.flight.shared.QueryOriginator;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.FplServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The IFPS supervision windows (monitoring, statistics, roles, parameters, logs, locks, error
 * catalog, activity log, about), each opened from the menu of the started program.
 */
public class FplAdminJobsTest {

    /**
     * The server the program talks to, read directly to check what each window action stored.
     */
    private static final FplServer SERVER = FlightServer.fpl(FPServer.IFPS);

    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the whole class, so every test works against the same program and server
        // state.
        FplJobs.startOnAnyFtpPort();
    }

    @Test
    public void monitoringCriteriaTypedInANewEntryAreSaved() throws Exception {
        JInternalFrame frame = open("Message Monitoring");
        final JTable table = ProgramDriver.table(frame);
        ProgramDriver.click(ProgramDriver.button(frame, "Add New"));
        ProgramDriver.onEdt(new Callable<Void>() {
            public Void call() {
                // Add New appends a row, so the new entry is the last row of the table.
                int row = table.getRowCount() - 1;
                table.changeSelection(row, 0, false, false);
                table.editCellAt(row, 0);
                MessageMonitoringCellPanel cell = (MessageMonitoringCellPanel) table.getEditorComponent();
                cell.getCriteriaField().setText("BAW123;DLH4X");
                // Clicking the alert box is what sets the entry's valid processing to
                // OPERATOR_ALERT, which the wait below checks.
                cell.getAlert().doClick();
                return null;
            }
        });
        ProgramDriver.click(ProgramDriver.button(frame, "Save"));
        ProgramDriver.waitUntil("the entry saved", new Callable<Boolean>() {
            public Boolean call() {
                for (MonitoringMatch match : SERVER.getMonitoring()) {
                    // The criteria text "BAW123;DLH4X" is expected to be split on the semicolon
                    // into two matches, in that order.
                    if (Arrays.equals(new String[] { "BAW123", "DLH4X" }, match.getMatches())) {
                        return match.getAlert().getValidProcessing() == ValidMonitoringProcessing.OPERATOR_ALERT;
                    }
                }
                return false;
            }
        });
        // an edit closed without Save stays in the window
        ProgramDriver.onEdt(new Callable<Void>() {
            public Void call() {
                table.editCellAt(table.getRowCount() - 1, 0);
                ((MessageMonitoringCellPanel) table.getEditorComponent()).getCriteriaField().setText("EDITED");
                // Ends the edit without Save, so the server entry must keep its saved first match
                // BAW123 and not take EDITED.
                table.getCellEditor().stopCellEditing();
                return null;
            }
        });
        ProgramDriver.close(frame);
        // Reads the last server entry, since the entry added above is appended at the end of the
        // server's list.
        assertEquals("BAW123", SERVER.getMonitoring().get(SERVER.getMonitoring().size() - 1).getMatches()[0]);
    }

    @Test
    public void statisticsAreQueriedExportedAndPrinted() throws Exception {
        JInternalFrame frame = open("System Statistics");
        final SystemStatisticsPanel view = ProgramDriver.find(frame, SystemStatisticsPanel.class, null);
        ProgramDriver.click(view.getTodayFullButton());
        ProgramDriver.click(view.getSendButton());
        ProgramDriver.waitUntil("the statistics shown", new Callable<Boolean>() {
            public Boolean call() {
                // today's full report: from midnight to the next (UTC)
                return view.getTextArea().getText().matches("(?s)IFPS statistics from \\S+ 00:00 to \\S+ 00:00 UTC.*")
                        && view.getTextArea().getText().contains("INVALID NOW");
            }
        });
        // The temp file is made beforehand, so the chooser picks an existing file and the wait
        // below only has to look for its content.
        File exported = File.createTempFile("statistics", ".txt");
        ProgramDriver.act(frame, "Export");
        ProgramDriver.chooseFile(exported);
        waitForContent(exported, "INVALID NOW");

        // no printer here: the pages go to a PostScript file the user picks
        File printed = File.createTempFile("statistics", ".ps");
        ProgramDriver.act(frame, "Print...");
        ProgramDriver.answerDialog("To Printer");
        ProgramDriver.chooseFile(printed);
        // "%!PS" is the header every PostScript document starts with, so finding it shows that the
        // printed pages reached the file.
        waitForContent(printed, "%!PS");
        ProgramDriver.close(frame);
    }

    private static void waitForContent(final File file, final String text) throws Exception {
        ProgramDriver.waitUntil(file + " written", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // ISO-8859-1 maps each byte to one char, so any file content decodes without error
                // and the contains test works on PostScript as well as text.
                return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains(text);
            }
        });
    }

    @Test
    public void groupsAreTakenOverAndBackupsChanged() throws Exception {
        JInternalFrame frame = open("Role Management");
        final JTable table = ProgramDriver.table(frame);
        // Rows are picked by their designator, so the table must list each group name as shown.
        ProgramDriver.selectRow(table, "WEST");
        ProgramDriver.act(frame, "Take Over Group");
        waitForGroup("WEST", IfpuGroupRole.PRIMARY, "operator");
        // the backup is added beside the responsible, and removed again
        ProgramDriver.selectRow(table, "SOUTH");
        ProgramDriver.act(frame, "Add Backup");
        // Add Backup adds a BACKUP row for the current user and leaves the existing PRIMARY row of
        // the supervisor in place.
        waitForGroup("SOUTH", IfpuGroupRole.PRIMARY, "supervisor", IfpuGroupRole.BACKUP, "operator");
        // taking over changes the responsible; the backup row stays
        ProgramDriver.selectRow(table, "SOUTH");
        ProgramDriver.act(frame, "Take Over Group");
        waitForGroup("SOUTH", IfpuGroupRole.PRIMARY, "operator", IfpuGroupRole.BACKUP, "operator");
        ProgramDriver.selectRow(table, "SOUTH");
        ProgramDriver.act(frame, "Remove Backup");
        waitForGroup("SOUTH", IfpuGroupRole.PRIMARY, "operator");
        // Take Over IFPU needs no selection. Afterwards EAST, which also has a backup row held by
        // tester, must be primary to this operator.
        ProgramDriver.act(frame, "Take Over IFPU");
        waitForGroup("EAST", IfpuGroupRole.PRIMARY, "operator", IfpuGroupRole.BACKUP, "tester");
        ProgramDriver.selectRow(table, "EAST");
        ProgramDriver.act(frame, "Edit", "Copy");
        ProgramDriver.waitUntil("the row copied", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Copy puts the selected row on the clipboard as tab-separated cells. The trailing
                // \s* allows a line end after the last cell.
                return String.valueOf(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor))
                        .matches("EAST\\tPrimary\\toperator\\s*");
            }
        });
        ProgramDriver.close(frame);
    }

    /** Waits until the rows of the group are those given, each as its role and responsible. */
    private static void waitForGroup(final String designator, final Object... rows) throws Exception {
        // The rows go into the wait description, so a timeout names the expected rows.
        ProgramDriver.waitUntil(designator + " " + Arrays.toString(rows), new Callable<Boolean>() {
            public Boolean call() {
                // Flattens the server's rows for the designator into role, responsible pairs, in
                // the server's order. SOUTH with a supervisor primary and an operator backup gives
                // [PRIMARY, supervisor, BACKUP, operator], so both the order and the count of rows
                // must match.
                List<Object> found = new ArrayList<Object>();
                for (IfpuGroup group : SERVER.getIfpuGroups()) {
                    if (group.getDesignator().equals(designator)) {
                        found.add(group.getRole());
                        found.add(group.getResponsible());
                    }
                }
                return found.equals(Arrays.asList(rows));
            }
        });
    }

    @Test
    public void eachSystemParametersEntryShowsItsParameters() throws Exception {
        // Each pair is a System Parameters submenu entry and one parameter label that its window
        // must show.
        String[][] entries = { { "FPP", "FPL_VALIDITY_PERIOD" }, { "SYSTEM", "SESSION_TIMEOUT" },
                { "ARCHIVE", "ARCHIVE_RETENTION" } };
        for (final String[] entry : entries) {
            ProgramDriver.clickMenu("Application", "IFPS", "System Parameters", entry[0]);
            // The window title carries the entry name, so each iteration waits for its own window
            // and closes it before opening the next.
            final JInternalFrame frame = ProgramDriver.waitForFrame("IFPS - System Parameters: " + entry[0]);
            ProgramDriver.waitUntil(entry[1] + " shown", new Callable<Boolean>() {
                public Boolean call() {
                    return ProgramDriver.find(frame, JLabel.class, new ProgramDriver.Filter<JLabel>() {
                        public boolean accept(JLabel label) {
                            return entry[1].equals(label.getText());
                        }
                    }) != null;
                }
            });
            ProgramDriver.close(frame);
        }
    }

    @Test
    public void logFileIsFetchedOverFtpAndOpenedInTheViewer() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        // The fetched log is written into this fresh temp directory, so its length shows whether
        // the transfer happened.
        PreferenceService.setValue(FPLPreferences.OUTPUT_DIR, new Directory(dir.getPath()));
        // The log viewer preference is set to the program name "true", so the panel reports each
        // log as "opened in true".
        PreferenceService.setValue(FPLPreferences.LOG_VIEWER, new RegularFile("true"));
        JInternalFrame frame = open("Consult System Logs");
        final SystemLogPanel view = ProgramDriver.find(frame, SystemLogPanel.class, null);
        final JList<String> files = ProgramDriver.find(frame, FtpTransferPanel.class, null).getFileList();
        ProgramDriver.waitUntil("ifps_error.log picked", new Callable<Boolean>() {
            public Boolean call() {
                // Sets the selection on every poll, because the FTP file list may not be filled
                // yet when the window opens.
                files.setSelectedValue("ifps_error.log", false);
                return "ifps_error.log".equals(files.getSelectedValue());
            }
        });
        ProgramDriver.click(view.getViewButton());
        final File fetched = new File(dir, "ifps_error.log");
        ProgramDriver.waitUntil("the log fetched and opened", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Waits for both a non-empty local copy and the panel's opened message. The copy
                // alone does not show that the viewer was started.
                return fetched.length() > 0 && message(view).contains("ifps_error.log opened in true");
            }
        });
        ProgramDriver.click(view.getViewAN1InButton());
        ProgramDriver.waitUntil("the AN1 in log opened", new Callable<Boolean>() {
            public Boolean call() {
                return message(view).contains("an1_in.log opened in true");
            }
        });
        ProgramDriver.close(frame);
    }

    @Test
    public void lockIsRemovedAndAnActiveOneOutlivesUnlockInactive() throws Exception {
        // two groups opened for edition by another operator's session
        QueryOriginator tester = new QueryOriginator("tester", "pc2", "session-2");
        // The locks are taken for another user's session, so they show in Locks Management as held
        // by someone else.
        SERVER.lock("LOCK-TEST-1", tester);
        SERVER.lock("LOCK-TEST-2", tester);
        JInternalFrame frame = open("Locks Management");
        final JTable table = ProgramDriver.table(frame);
        ProgramDriver.selectRow(table, "LOCK-TEST-1");
        ProgramDriver.act(frame, "Remove");
        ProgramDriver.waitUntil("LOCK-TEST-1 removed", new Callable<Boolean>() {
            public Boolean call() {
                // Remove must drop only the selected lock and leave LOCK-TEST-2 in place.
                return !FplJobs.locked("LOCK-TEST-1") && FplJobs.locked("LOCK-TEST-2");
            }
        });
        ProgramDriver.act(frame, "Unlock Inactive FPLs");
        ProgramDriver.waitUntil("the count removed shown", new Callable<Boolean>() {
            public Boolean call() {
                // The remaining lock counts as active, so Unlock Inactive FPLs reports zero
                // removed.
                return "0 Inactive Lock(s) Removed.".equals(message(table));
            }
        });
        // a later action clears it
        ProgramDriver.act(frame, "Refresh");
        ProgramDriver.waitUntil("the message cleared", new Callable<Boolean>() {
            public Boolean call() {
                return message(table).isEmpty();
            }
        });
        assertTrue(FplJobs.locked("LOCK-TEST-2"));
        // Releases the lock so the other tests sharing this server do not see it.
        SERVER.unlock("tester", "LOCK-TEST-2");
        ProgramDriver.close(frame);
    }

    @Test
    public void errorCriteriaAreSplitEmptyOnesRefusedAndGlobalExemptionsSet() throws Exception {
        final JInternalFrame frame = open("Error Catalog");
        final JTable table = named(frame, JTable.class, "tblError");
        ProgramDriver.selectRow(table, "SYN76");
        ProgramDriver.click(named(frame, AbstractButton.class, "btnSetCriteria"), new Runnable() {
            public void run() {
                named(frame, AbstractButton.class, "rdbSpecify").doClick();
                // The criteria text is expected to be split on commas, trimmed, and blank parts
                // dropped. " DVR, ,KONAN " gives {DVR, KONAN}.
                named(frame, JTextComponent.class, "editSpecificText").setText(" DVR, ,KONAN ");
                named(frame, JTextComponent.class, "editExemptInputText").setText("EGLL,EDDF");
            }
        });
        ProgramDriver.waitUntil("SYN76 criteria set", new Callable<Boolean>() {
            public Boolean call() {
                ErrorDescription error = error("SYN76");
                return error.getCriteria().getKind() == MatchKind.STRINGS
                        && Arrays.equals(new String[] { "DVR", "KONAN" }, error.getCriteria().getMatches())
                        && Arrays.equals(new String[] { "EGLL", "EDDF" }, error.getExemptionCriteria());
            }
        });

        ProgramDriver.selectRow(table, "SYN79");
        ProgramDriver.click(named(frame, AbstractButton.class, "btnSetCriteria"), new Runnable() {
            public void run() {
                named(frame, AbstractButton.class, "rdbSpecify").doClick();
                // " , " leaves no criteria after splitting and trimming, so the action is refused
                // with "Empty Criteria" and SYN79 keeps NO_MATCH.
                named(frame, JTextComponent.class, "editSpecificText").setText(" , ");
            }
        });
        // message must run on the Swing thread, so it is read through onEdt.
        assertEquals("Empty Criteria", ProgramDriver.onEdt(new Callable<String>() {
            public String call() {
                return message(table);
            }
        }));
        assertEquals(MatchKind.NO_MATCH, error("SYN79").getCriteria().getKind());

        ProgramDriver.click(named(frame, AbstractButton.class, "btnApply"), new Runnable() {
            public void run() {
                // Global exemptions are typed as one semicolon-separated line, and the server must
                // store them as the list ["RMK/TEST", "STS/HOSP"].
                ProgramDriver.find(frame, JTextArea.class, null).setText("RMK/TEST;STS/HOSP");
            }
        });
        ProgramDriver.waitUntil("the global exemptions set", new Callable<Boolean>() {
            public Boolean call() {
                // the message of the earlier action goes as the task starts
                return Arrays.asList("RMK/TEST", "STS/HOSP").equals(SERVER.getGlobalCriteria()) && message(table).isEmpty();
            }
        });
        ProgramDriver.close(frame);
    }

    /**
     * Finds the first component of the given type whose Swing name equals name, so lookups depend
     * on names set in the windows and not on layout.
     */
    private static <T extends Component> T named(Container root, Class<T> type, final String name) {
        return ProgramDriver.find(root, type, new ProgramDriver.Filter<T>() {
            public boolean accept(T component) {
                return name.equals(component.getName());
            }
        });
    }

    /**
     * Throws AssertionError rather than returning null, so a missing catalog entry fails the test
     * where it is used with a clear message.
     */
    private static ErrorDescription error(String name) {
        for (ErrorDescription error : SERVER.getErrorCatalog()) {
            if (error.getName().equals(name)) {
                return error;
            }
        }
        throw new AssertionError("no error " + name);
    }

    @Test
    public void activityLogListsTheChosenOperatorsEntries() throws Exception {
        // another operator's session edits a flight plan
        SERVER.lock("LOG-TEST", new QueryOriginator("tester", "pc2", "session-2"));
        SERVER.unlock("tester", "LOG-TEST");
        JInternalFrame frame = open("Activity Log");
        final ActivityLogPanel view = ProgramDriver.find(frame, ActivityLogPanel.class, null);
        ProgramDriver.click(view.getQueryButton(), new Runnable() {
            public void run() {
                ProgramDriver.selectOperator(view.getOperatorList(), "tester");
            }
        });
        // selectRow is expected to fail if no row holds this text, so it doubles as the check that
        // the entry is listed.
        ProgramDriver.selectRow(view.getTable(), "Unlocked LOG-TEST");
        ProgramDriver.close(frame);
    }

    @Test
    public void aboutShowsTheServersInformation() throws Exception {
        JInternalFrame frame = open("About");
        final AboutPanel view = ProgramDriver.find(frame, AboutPanel.class, null);
        ProgramDriver.waitUntil("the server's version shown", new Callable<Boolean>() {
            public Boolean call() {
                return view.getTextArea().getText().contains("stand-in 1.0");
            }
        });
        // The panel reports the client user, taken from the JVM's user.name property.
        assertTrue(view.getTextArea().getText().contains("User: " + System.getProperty("user.name")));
        ProgramDriver.click(view.getOkButton());
        ProgramDriver.waitUntil("About closed", new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends once OK has removed the panel from the screen.
                return !view.isShowing();
            }
        });
    }

    @Test
    public void documentationEntriesLeadToThisMachinesWebServer() throws Exception {
        // no browser runs here: the entries are offered, and the server they open is this machine
        assertEquals(Arrays.asList("Template", "RAD"), ProgramDriver.onEdt(new Callable<List<String>>() {
            public List<String> call() {
                // Reads the menu on the Swing thread and collects the labels of its items in menu
                // order.
                JMenu menu = (JMenu) ProgramDriver.menuItem("Application", "IFPS", "Documentation");
                List<String> entries = new ArrayList<String>();
                for (Component c : menu.getMenuComponents()) {
                    entries.add(((JMenuItem) c).getText());
                }
                return entries;
            }
        }));
        // The documentation entries open pages from the host named by the chmi.webserver property,
        // which must resolve to a loopback address.
        assertTrue(InetAddress.getByName(System.getProperty("chmi.webserver")).isLoopbackAddress());
    }

    // ------------------------------------------------------------------------------------------

    /** Opens the window of the entry, and waits until it takes input (its first query done). */
    private static JInternalFrame open(String entry) throws Exception {
        // Window titles are the menu entry prefixed with "IFPS - ".
        ProgramDriver.clickMenu("Application", "IFPS", entry);
        JInternalFrame frame = ProgramDriver.waitForFrame("IFPS - " + entry);
        // Waiting for idle lets the window's first query finish, so callers act on filled tables
        // and fields.
        ProgramDriver.waitIdle(frame);
        return frame;
    }

    /** @return the message shown at the bottom of the view's frame (call on the Swing thread) */
    private static String message(Component view) {
        // Climbs from the component to its enclosing FramePanel, so any component inside the
        // window can be passed in.
        return ((FramePanel) SwingUtilities.getAncestorOfClass(FramePanel.class, view)).getMessageArea().getText();
    }
}
