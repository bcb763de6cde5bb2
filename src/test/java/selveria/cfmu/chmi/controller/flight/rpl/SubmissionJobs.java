package selveria.cfmu.chmi.controller.flight.rpl;

import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.waitFor;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;
import static selveria.cfmu.chmi.ProgramDriver.workspace;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.view.flight.rpl.SubmissionBookingCatalogQueryPanel;
import selveria.cfmu.chmi.view.flight.rpl.SubmissionEditorPanel;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSearchCriteria;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * What the RPL job tests do as the user does, on the started program's RPL application.
 */
final class SubmissionJobs {

    private SubmissionJobs() {
    }

    static RplServer server() {
        return FlightServer.rpl(RPLServer.RPL);
    }

    /** An RPL line of the aircraft, with a route when given. */
    static String line(String aircraftId, String route) {
        return "+ 240101 271031 1234500 " + aircraftId + "  B738/M EGLL0900 N0450F350 "
                + (route == null ? "" : route + " ") + "EHAM0100";
    }

    /** A submission of the text, loaded (read) by the server. */
    static SubmissionSummary loaded(String text) {
        SubmissionDetail added = server().addSubmission("jobs.txt", text);
        return server().loadSubmission(added.getSummary().getKey(), text).getSummary();
    }

    /** @return the submission of the server with the identification */
    static SubmissionSummary stored(String doIdentification) {
        for (SubmissionSummary s : server().querySubmissions(new SubmissionSearchCriteria())) {
            if (s.getDoIdentification().equals(doIdentification)) {
                return s;
            }
        }
        return null;
    }

    /** Opens the catalog from the menu and queries the submissions of the status and AORO typed. */
    static SubmissionBookingCatalogQueryPanel catalog(final SubmissionStatus status, final String aoro) throws Exception {
        ProgramDriver.start();
        ProgramDriver.clickMenu("Application", "RPL", "Submission Catalog");
        final JInternalFrame frame = ProgramDriver.waitForFrame("RPL - Submission Booking Catalog");
        SubmissionBookingCatalogQueryPanel view = onEdt(new Callable<SubmissionBookingCatalogQueryPanel>() {
            public SubmissionBookingCatalogQueryPanel call() throws Exception {
                frame.setSelected(true);
                SubmissionBookingCatalogQueryPanel view = find(frame, SubmissionBookingCatalogQueryPanel.class, null);
                view.getStatusCbox().setSelectedItem(status);
                view.getAoroField().setText(aoro);
                return view;
            }
        });
        ProgramDriver.clickMenu("Action", "Query");
        waitIdle(frame);
        return view;
    }

    /** Waits until the frame's tasks have ended (it shows no waiting any more). */
    static void waitIdle(final JInternalFrame frame) throws Exception {
        Thread.sleep(100);
        waitUntil("the tasks of " + frame.getTitle(), new Callable<Boolean>() {
            public Boolean call() {
                return !frame.getRootPane().getGlassPane().isVisible();
            }
        });
    }

    /** @return the frame holding the view */
    static JInternalFrame frameOf(final Component view) throws Exception {
        return onEdt(new Callable<JInternalFrame>() {
            public JInternalFrame call() {
                return (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, view);
            }
        });
    }

    /** Picks the row of the table showing the text in its first column. */
    static void pick(final JTable table, final String firstColumn) throws Exception {
        waitFor("a row " + firstColumn, new Callable<Boolean>() {
            public Boolean call() {
                for (int row = 0; row < table.getRowCount(); row++) {
                    if (firstColumn.equals(String.valueOf(table.getValueAt(row, 0)))) {
                        table.setRowSelectionInterval(row, row);
                        return Boolean.TRUE;
                    }
                }
                return null;
            }
        });
    }

    /** @return the first column of each row of the table (call on the Swing thread) */
    static String rows(JTable table) {
        StringBuilder rows = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++) {
            rows.append(rows.length() > 0 ? " " : "").append(table.getValueAt(row, 0));
        }
        return rows.toString();
    }

    /** Answers the file chooser shown with the file. */
    static void chooseFile(final File file) throws Exception {
        final JFileChooser chooser = waitFor("a file chooser", new Callable<JFileChooser>() {
            public JFileChooser call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        JFileChooser chooser = find((JDialog) w, JFileChooser.class, null);
                        if (chooser != null) {
                            return chooser;
                        }
                    }
                }
                return null;
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            }
        });
    }

    /** Closes the workspace frames whose title holds the text, as the user does. */
    static void close(final String titlePart) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                for (JInternalFrame frame : workspace().getAllFrames()) {
                    if (frame.isVisible() && frame.getTitle() != null && frame.getTitle().contains(titlePart)) {
                        frame.doDefaultCloseAction();
                    }
                }
                return null;
            }
        });
        waitUntil("frames " + titlePart + " closed", new Callable<Boolean>() {
            public Boolean call() {
                for (JInternalFrame frame : workspace().getAllFrames()) {
                    if (frame.isVisible() && frame.getTitle() != null && frame.getTitle().contains(titlePart)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /** Opens the submission's editor from the catalog (Edit & Process). */
    static SubmissionEditorPanel editor(SubmissionSummary sub, SubmissionStatus status, String aoro) throws Exception {
        SubmissionBookingCatalogQueryPanel catalog = catalog(status, aoro);
        pick(catalog.getTable(), sub.getDoIdentification());
        ProgramDriver.clickMenu("Action", "Edit & Process");
        final JInternalFrame frame = ProgramDriver.waitForFrame("Submission Editor - jobs.txt - " + sub.getDoIdentification());
        waitIdle(frame);
        return onEdt(new Callable<SubmissionEditorPanel>() {
            public SubmissionEditorPanel call() {
                return find(frame, SubmissionEditorPanel.class, null);
            }
        });
    }

    /** Picks the action in the Action (or another) menu, the frame of the view being the selected one. */
    static void act(Component view, String... path) throws Exception {
        final JInternalFrame frame = frameOf(view);
        onEdt(new Callable<Object>() {
            public Object call() throws Exception {
                frame.setSelected(true);
                return null;
            }
        });
        ProgramDriver.clickMenu(path.length == 1 ? new String[] {"Action", path[0]} : path);
    }

    /** Puts the editor's caret at the offset, as a click there does. */
    static void caretAt(final SubmissionEditorPanel editor, final int offset) throws Exception {
        onEdt(new Callable<Object>() {
            public Object call() {
                editor.getTextArea().requestFocusInWindow();
                editor.getTextArea().setCaretPosition(offset);
                return null;
            }
        });
    }

    /** @return the text of the plain window the map stand-in shows under the title, closing it */
    static String mapWindow(final String titlePart) throws Exception {
        final JFrame window = waitFor("map window " + titlePart, new Callable<JFrame>() {
            public JFrame call() {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().contains(titlePart)) {
                        return (JFrame) w;
                    }
                }
                return null;
            }
        });
        return onEdt(new Callable<String>() {
            public String call() {
                String text = ProgramDriver.texts(window.getContentPane());
                window.dispose();
                return text;
            }
        });
    }

    /** @return the tables under the frame (call on the Swing thread) */
    static java.util.List<JTable> tables(JInternalFrame frame) {
        final java.util.List<JTable> tables = new java.util.ArrayList<JTable>();
        find(frame.getContentPane(), JTable.class, new ProgramDriver.Filter<JTable>() {
            public boolean accept(JTable table) {
                tables.add(table);
                return false;
            }
        });
        return tables;
    }
}
