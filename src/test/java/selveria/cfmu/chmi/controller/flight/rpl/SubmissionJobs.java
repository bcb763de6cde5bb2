package selveria.cfmu.chmi.controller.flight.rpl;

import static selveria.cfmu.chmi.ProgramDriver.act;
import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.mapWindow;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.selectRow;
import static selveria.cfmu.chmi.ProgramDriver.waitIdle;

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

import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTable;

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

    /** The server reads and processes the lines as a submission of the file name. */
    static void processed(RplServer server, String fileName, String lines) {
        SubmissionDetail added = server.addSubmission(fileName, lines);
        server.loadSubmission(added.getSummary().getKey(), lines);
        server.processSubmission(added.getSummary().getKey(), false);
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
            public SubmissionBookingCatalogQueryPanel call() {
                SubmissionBookingCatalogQueryPanel view = find(frame, SubmissionBookingCatalogQueryPanel.class, null);
                view.getStatusCbox().setSelectedItem(status);
                view.getAoroField().setText(aoro);
                return view;
            }
        });
        act(frame, "Query");
        waitIdle(frame);
        return view;
    }

    /** @return the first column of each row of the table (call on the Swing thread) */
    static String rows(JTable table) {
        StringBuilder rows = new StringBuilder();
        for (int row = 0; row < table.getRowCount(); row++) {
            rows.append(rows.length() > 0 ? " " : "").append(table.getValueAt(row, 0));
        }
        return rows.toString();
    }

    /** Opens the submission's editor from the catalog (Edit & Process). */
    static SubmissionEditorPanel editor(SubmissionSummary sub, SubmissionStatus status, String aoro) throws Exception {
        SubmissionBookingCatalogQueryPanel catalog = catalog(status, aoro);
        selectRow(catalog.getTable(), sub.getDoIdentification());
        ProgramDriver.clickMenu("Action", "Edit & Process");
        final JInternalFrame frame = ProgramDriver.waitForFrame("Submission Editor - jobs.txt - " + sub.getDoIdentification());
        waitIdle(frame);
        return onEdt(new Callable<SubmissionEditorPanel>() {
            public SubmissionEditorPanel call() {
                return find(frame, SubmissionEditorPanel.class, null);
            }
        });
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
    static String mapText(String titlePart) throws Exception {
        final JFrame window = mapWindow(titlePart);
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
