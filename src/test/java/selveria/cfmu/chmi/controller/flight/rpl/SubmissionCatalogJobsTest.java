/*
 * Drives the Submission Catalog of the started program through its Action menu. It checks the
 * catalog table and the server's submissions, reached through the SubmissionJobs helpers. Each
 * test loads its own submissions, named with a prefix, and opens the catalog with the matching
 * AORO, such as QRARPLO for the QRA lines. That way only its own rows are listed. The local
 * waitRows polls until the first column reads the expected identifications, and closeWindows
 * closes the submission and RPL windows by title after each test.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.ProgramDriver.answerDialog;
import static selveria.cfmu.chmi.ProgramDriver.button;
import static selveria.cfmu.chmi.ProgramDriver.chooseFile;
import static selveria.cfmu.chmi.ProgramDriver.click;
import static selveria.cfmu.chmi.ProgramDriver.clickMenu;
import static selveria.cfmu.chmi.ProgramDriver.close;
import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.selectRow;
import static selveria.cfmu.chmi.ProgramDriver.table;
import static selveria.cfmu.chmi.ProgramDriver.waitForFrame;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.catalog;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.editor;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.line;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.loaded;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.rows;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.server;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.stored;

import selveria.cfmu.chmi.view.flight.rpl.SubmissionBookingCatalogQueryPanel;
import selveria.cfmu.chmi.view.flight.rpl.SubmissionEditorPanel;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/**
 * The Submission Catalog's jobs, from the RPL menu of the started program: each picks rows and
 * actions as the user does and checks the catalog and the server stand-in.
 */
public class SubmissionCatalogJobsTest {

    @After
    public void closeWindows() throws Exception {
        // Windows are closed by title here, since this class takes no snapshot of frames.
        close("RPL - Submission");
        close("RPL - RPL-");
    }

    /** Waits until the catalog shows these submissions (first column, in order). */
    private static void waitRows(final JTable table, final String expected) throws Exception {
        waitUntil("rows " + expected, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // expected is compared whole, so order and count must both match. An empty string
                // asks for no rows, as after the PROCESSED query.
                return expected.equals(rows(table));
            }
        });
    }

    @Test
    public void queryShowsTheSubmissionsOfTheStatusAndAoroTyped() throws Exception {
        SubmissionSummary a = loaded(line("QRA001", "DCT BPK DCT"));
        SubmissionSummary b = loaded(line("QRA002", "DCT BPK DCT"));
        loaded(line("QRB001", "DCT BPK DCT"));
        // the menu entries are enabled once the FTP parameters came and the RPL manager started
        SubmissionBookingCatalogQueryPanel view = catalog(SubmissionStatus.LOADED, "QRARPLO");
        // Only the QRA submissions match QRARPLO, so QRB001 is left out, and the two rows are
        // expected in load order.
        waitRows(view.getTable(), a.getDoIdentification() + " " + b.getDoIdentification());

        // The same view is queried again with the same AORO. PROCESSED must list nothing, since
        // these submissions are only loaded.
        catalog(SubmissionStatus.PROCESSED, "QRARPLO");
        waitRows(view.getTable(), "");
    }

    @Test
    public void addReadsTheFileChosenIntoANewSubmission() throws Exception {
        File file = File.createTempFile("added", ".txt");
        // The file is written in ISO-8859-1, and the stored submission text must later equal the
        // same line() string.
        Files.write(file.toPath(), line("ADD001", "DCT BPK DCT").getBytes(StandardCharsets.ISO_8859_1));
        SubmissionBookingCatalogQueryPanel view = catalog(SubmissionStatus.CREATED, "");
        // The row count before the add. The new submission is expected at that index; for example,
        // 3 rows before puts it at row 3.
        int before = view.getTable().getRowCount();
        clickMenu("Action", "Add...");
        chooseFile(file);
        waitUntil("the submission added", () -> view.getTable().getRowCount() == before + 1);

        String added = (String) view.getTable().getValueAt(before, 0);
        assertEquals(SubmissionStatus.CREATED, stored(added).getStatus());
        assertEquals(line("ADD001", "DCT BPK DCT"), server().getSubmission(stored(added).getKey()).getSubmissionText());
    }

    @Test
    public void editAndProcessLocksTheSubmissionInItsEditorAndClosingItUnlocks() throws Exception {
        SubmissionSummary sub = loaded(line("EDP001", "DCT BPK DCT"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "EDPRPLO");
        // Opening the editor for a LOADED submission is expected to lock it on the server.
        assertTrue(stored(sub.getDoIdentification()).getIsLocked());
        assertEquals(line("EDP001", "DCT BPK DCT"), onEdt(() -> editor.getTextArea().getText()));

        close("Submission Editor");
        // Unlocking is polled, since closing the editor may reach the server only after close
        // returns.
        waitUntil("the submission unlocked", () -> !stored(sub.getDoIdentification()).getIsLocked());
    }

    @Test
    public void deleteConfirmedRemovesThePickedSubmission() throws Exception {
        SubmissionSummary keep = loaded(line("DEL001", "DCT BPK DCT"));
        SubmissionSummary gone = loaded(line("DEL002", "DCT BPK DCT"));
        SubmissionBookingCatalogQueryPanel view = catalog(SubmissionStatus.LOADED, "DELRPLO");
        // Rows are picked by identification, not by index.
        selectRow(view.getTable(), gone.getDoIdentification());
        clickMenu("Action", "Delete");
        // Yes answers the confirmation, whose text must mention DELETE.
        assertTrue(answerDialog("Yes").contains("DELETE"));

        waitRows(view.getTable(), keep.getDoIdentification());
        // stored returns null once the server no longer holds the submission.
        assertNull(stored(gone.getDoIdentification()));
    }

    @Test
    public void mergeAppendsTheFirstPickedToTheSecondPicked() throws Exception {
        SubmissionSummary from = loaded(line("MRG001", "DCT BPK DCT"));
        SubmissionSummary to = loaded(line("MRG002", "DCT BPK DCT"));
        SubmissionBookingCatalogQueryPanel view = catalog(SubmissionStatus.LOADED, "MRGRPLO");
        // Merge takes the row picked before the menu as the source and the row picked after it as
        // the target.
        selectRow(view.getTable(), from.getDoIdentification());
        clickMenu("Action", "Merge");
        selectRow(view.getTable(), to.getDoIdentification());

        waitRows(view.getTable(), to.getDoIdentification());
        assertNull(stored(from.getDoIdentification()));
        // The target then holds both RPLs, 2 in all.
        assertEquals(2, stored(to.getDoIdentification()).getNumberOfRpls());
    }

    @Test
    public void aRowThatCannotTakeTheMergeIsNotPickedAndTheMergeGoesOn() throws Exception {
        SubmissionSummary from = loaded(line("MRN001", "DCT BPK DCT"));
        SubmissionSummary to = loaded(line("MRN002", "DCT BPK DCT"));
        SubmissionBookingCatalogQueryPanel view = catalog(SubmissionStatus.LOADED, "MRNRPLO");
        selectRow(view.getTable(), from.getDoIdentification());
        clickMenu("Action", "Merge");
        // Picking the source again is expected to be refused, so the merge still waits for the
        // target picked next.
        selectRow(view.getTable(), from.getDoIdentification());
        selectRow(view.getTable(), to.getDoIdentification());

        waitRows(view.getTable(), to.getDoIdentification());
        assertEquals(2, stored(to.getDoIdentification()).getNumberOfRpls());
    }

    @Test
    public void additionalInfoAppliedIsKeptAndFlaggedInTheCatalog() throws Exception {
        SubmissionSummary sub = loaded(line("INF001", "DCT BPK DCT"));
        SubmissionBookingCatalogQueryPanel view = catalog(SubmissionStatus.LOADED, "INFRPLO");
        selectRow(view.getTable(), sub.getDoIdentification());
        clickMenu("Action", "Additional Info...");
        JInternalFrame info = waitForFrame("RPL - " + sub.getDoIdentification());
        // The info is typed into the frame's first text component inside the Apply click.
        click(button(info, "Apply"), () -> find(info, JTextComponent.class, null).setText("Seasonal schedule"));

        // Column 8 is the Info flag and column 9 the Locked flag, matching the ninth and tenth
        // names in the export header.
        waitUntil("the info flagged", () -> Boolean.TRUE.equals(view.getTable().getValueAt(0, 8)));
        assertEquals("Seasonal schedule", server().getAdditionalInfo(sub.getKey()));
        // Applying the info must not leave the submission locked.
        assertFalse(stored(sub.getDoIdentification()).getIsLocked());
    }

    @Test
    public void historyListsTheSubmissionsChangesOfStatus() throws Exception {
        SubmissionSummary sub = loaded(line("HIS001", "DCT BPK DCT"));
        SubmissionBookingCatalogQueryPanel view = catalog(SubmissionStatus.LOADED, "HISRPLO");
        selectRow(view.getTable(), sub.getDoIdentification());
        clickMenu("Action", "History...");
        JInternalFrame history = waitForFrame("Submission History - OPERATOR - " + sub.getDoIdentification());
        // The history rows must read CREATED then LOADED, in that order.
        waitRows(table(history), "CREATED LOADED");
    }

    @Test
    public void unlockInactiveRplsUnlocksTheLockedSubmissions() throws Exception {
        SubmissionSummary sub = loaded(line("ULK001", "DCT BPK DCT"));
        // Locked straight on the server, so the catalog is expected to show the lock without any
        // editor open.
        server().lockSubmission(sub.getKey()); // left locked by an editor that went away
        SubmissionBookingCatalogQueryPanel view = catalog(SubmissionStatus.LOADED, "ULKRPLO");
        // Read once, right after catalog returns, so the lock must already be shown by then.
        assertEquals(Boolean.TRUE, view.getTable().getValueAt(0, 9));
        clickMenu("Action", "Unlock Inactive Rpls");

        waitUntil("the lock shown gone", () -> Boolean.FALSE.equals(view.getTable().getValueAt(0, 9)));
        assertFalse(stored(sub.getDoIdentification()).getIsLocked());
    }

    @Test
    public void exportWritesTheCriteriaAndTheRowsShownAndPrintGoesToTheFileChosen() throws Exception {
        SubmissionSummary sub = loaded(line("EXP001", "DCT BPK DCT"));
        catalog(SubmissionStatus.LOADED, "EXPRPLO");
        File export = File.createTempFile("export", ".csv");
        clickMenu("Action", "Export");
        chooseFile(export);
        // Waits only for the file to be non-empty; the assertions below then read the whole file.
        waitUntil("the export written", () -> export.length() > 0);
        String text = new String(Files.readAllBytes(export.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("RPLO: EXPRPLO"));
        // Ten semicolon-separated names, in the same order as table columns 0 to 9.
        assertTrue(text, text.contains("FDO Identification;Loaded;Source;Format;Status;Type;Modif;RPLs;Info;Locked"));
        assertTrue(text, text.contains(sub.getDoIdentification() + ";"));

        File printed = File.createTempFile("printed", ".ps");
        clickMenu("Action", "Print...");
        // Print goes through a dialog answered with Print To File, then the file chooser. The test
        // only waits for bytes in the chosen file.
        answerDialog("Print To File");
        chooseFile(printed);
        waitUntil("the print written", () -> printed.length() > 0);
    }
}
