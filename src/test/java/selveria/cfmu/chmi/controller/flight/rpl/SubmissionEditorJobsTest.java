/*
 * Drives the started program's RPL submission editor end to end, as a user would. Each test puts a
 * submission on the shared server with the SubmissionJobs helpers, then opens its editor through
 * the catalog's Edit & Process. It acts through menus, buttons and dialogs, then checks both the
 * widgets and what the server stored. Swing components are read and changed only inside onEdt.
 * Results that arrive later are awaited with waitUntil, waitForFrame or waitForDialog, never read
 * at once. Each test uses its own aircraft ids and AORO so that it finds only its own submission
 * in the shared server.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.ProgramDriver.act;
import static selveria.cfmu.chmi.ProgramDriver.answerDialog;
import static selveria.cfmu.chmi.ProgramDriver.button;
import static selveria.cfmu.chmi.ProgramDriver.chooseFile;
import static selveria.cfmu.chmi.ProgramDriver.click;
import static selveria.cfmu.chmi.ProgramDriver.close;
import static selveria.cfmu.chmi.ProgramDriver.find;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.press;
import static selveria.cfmu.chmi.ProgramDriver.selectRow;
import static selveria.cfmu.chmi.ProgramDriver.table;
import static selveria.cfmu.chmi.ProgramDriver.waitForDialog;
import static selveria.cfmu.chmi.ProgramDriver.waitForFrame;
import static selveria.cfmu.chmi.ProgramDriver.waitRows;
import static selveria.cfmu.chmi.ProgramDriver.waitText;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.caretAt;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.editor;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.line;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.loaded;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.mapText;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.server;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.stored;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.view.flight.rpl.SubmissionEditorPanel;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.signin.UserProfile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * The submission editor's jobs, the editor being opened from the Submission Catalog of the
 * started program (Edit & Process) as the user does.
 */
public class SubmissionEditorJobsTest {

    /**
     * Runs after every test, closing the windows matched by "RPL - " so that one test's frames are
     * not found by the next test's window lookups.
     */
    @After
    public void closeWindows() throws Exception {
        close("RPL - ");
    }

    /**
     * Through line() this gives "+ 240101 271031 1234500 LDE001  B738/M EGLL0900 N0450F350 DCT BPK
     * DCT EHAM0100". The tests treat it as a line that loads with no error and processes into one
     * RPL.
     */
    private static String valid(String aircraftId) {
        return line(aircraftId, "DCT BPK DCT");
    }

    /** A line whose destination can't be read (not ignorable). */
    private static String wrong(String aircraftId) {
        // The route becomes "DCT BPK DCT XX EHAM0100" and dropping " EHAM0100" leaves the line
        // ending in "DCT XX" with no destination. Replacing "DCT XX" with "DCT EHAM0100" therefore
        // gives back exactly valid(aircraftId).
        return line(aircraftId, "DCT BPK DCT XX").replace(" EHAM0100", "");
    }

    /**
     * The text area is read inside onEdt, which hands back the callable's value to the calling
     * thread.
     */
    private static String text(final SubmissionEditorPanel editor) throws Exception {
        return onEdt(() -> editor.getTextArea().getText());
    }

    /**
     * One row per listed error, so a single wrong line counts as 1.
     */
    private static int errors(final SubmissionEditorPanel editor) throws Exception {
        return onEdt(() -> editor.getErrorTable().getRowCount());
    }

    @Test
    public void aCreatedSubmissionIsLoadedOnOpeningAndTheTextTypedIsKeptOnClosing() throws Exception {
        // The submission is only added, not loaded, so the editor is opened for the CREATED status
        // with an empty AORO.
        SubmissionSummary sub = server().addSubmission("jobs.txt", valid("LDE001")).getSummary();
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.CREATED, "");
        // Opening the editor is what loads the submission, so both the label and the stored
        // summary must reach LOADED.
        waitUntil("the submission loaded", () -> "LOADED".equals(editor.getSubmissionStatusLabel().getText()));
        assertEquals(SubmissionStatus.LOADED, stored(sub.getDoIdentification()).getStatus());

        // The caret sits right after the first line, so inserting "\n" plus the second line
        // appends it. The expected text is the two lines joined by one newline.
        caretAt(editor, valid("LDE001").length());
        onEdt(() -> {
            editor.getTextArea().replaceSelection("\n" + valid("LDE002"));
            return null;
        });
        // Closing the editor must both save the typed text and release the lock on the submission.
        close("Submission Editor");
        assertEquals(valid("LDE001") + "\n" + valid("LDE002"), server().getSubmission(sub.getKey()).getSubmissionText());
        assertFalse(stored(sub.getDoIdentification()).getIsLocked());
    }

    @Test
    public void replaceAllReplacesTheTextSearchedWhichClosingKeeps() throws Exception {
        // The submission starts with the destination-less line, so only the replace restores a
        // valid text.
        SubmissionSummary sub = loaded(wrong("SRP001"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "SRPRPLO");
        act(editor, "Edit", "Search/Replace");
        final JDialog dialog = waitForDialog("the search dialog", d -> "Search & Replace".equals(d.getTitle()));
        onEdt(() -> {
            // The field matched with no filter takes the search text before the next lookup. That
            // way the isEmpty filter then matches only the other, still-empty field, which takes
            // the replacement.
            find(dialog, JTextField.class, null).setText("DCT XX");
            find(dialog, JTextField.class, f -> f.getText().isEmpty()).setText("DCT EHAM0100");
            button(dialog, "Replace All").doClick();
            return null;
        });
        // The answered message must report exactly one replacement, since "DCT XX" occurs once.
        assertTrue(answerDialog("OK").contains("1 entries replaced"));
        assertEquals(valid("SRP001"), text(editor));

        onEdt(() -> {
            // The dialog is cancelled before the editor closes, so the saved text is the replaced
            // one.
            button(dialog, "Cancel").doClick();
            return null;
        });
        close("Submission Editor");
        assertEquals(valid("SRP001"), server().getSubmission(sub.getKey()).getSubmissionText());
    }

    @Test
    public void replaceAllWithNothingToFindLeavesTheDialogUsable() throws Exception {
        SubmissionSummary sub = loaded(valid("SRE001"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "SRERPLO");
        act(editor, "Edit", "Search/Replace");
        final JDialog dialog = waitForDialog("the search dialog", d -> "Search & Replace".equals(d.getTitle()));
        // Enabled is read before Cancel is clicked, inside the same onEdt call, so the state seen
        // is the one left by Replace All with an empty search.
        assertTrue(onEdt(() -> {
            find(dialog, JTextField.class, null).setText("");
            button(dialog, "Replace All").doClick();
            boolean usable = button(dialog, "Cancel").isEnabled();
            button(dialog, "Cancel").doClick();
            return usable;
        }));
    }

    @Test
    public void goToSelectsTheLineOfTheErrorPicked() throws Exception {
        // Of the three lines only the middle one lacks a destination, so exactly one error is
        // listed.
        SubmissionSummary sub = loaded(valid("GOT001") + "\n" + wrong("GOT002") + "\n" + valid("GOT003"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "GOTRPLO");
        assertEquals(1, errors(editor));
        selectRow(editor.getErrorTable(), 0);
        act(editor, "Go To");
        // The selection covers the whole second line including its newline.
        waitUntil("the line selected", () -> (wrong("GOT002") + "\n").equals(editor.getTextArea().getSelectedText()));
    }

    @Test
    public void processCompletelyMakesTheRplsOfEveryLine() throws Exception {
        // Two valid lines must give two RPLs once processing completes.
        SubmissionSummary sub = loaded(valid("PRC001") + "\n" + valid("PRC002"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "PRCRPLO");
        click(editor.getProcessButton());
        waitUntil("the submission processed", () -> "PROCESSED".equals(editor.getSubmissionStatusLabel().getText()));
        assertEquals(2, server().getRplsOfSubmission(sub.getKey()).size());
    }

    @Test
    public void whileProcessingTheProcessButtonCancelsAndAfterwardsProcessesAgain() throws Exception {
        SubmissionSummary sub = loaded(valid("CAN001"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "CANRPLO");
        // the server stand-in answers the processing once the test lets go of it
        synchronized (server()) {
            // The click and the wait both happen while the server's monitor is held. The button is
            // therefore seen in its enabled Cancel state before processing can end.
            click(editor.getProcessButton());
            waitUntil("cancel offered", () -> "Cancel".equals(editor.getProcessButton().getText())
                    && editor.getProcessButton().isEnabled());
        }
        // Once the block is left processing can end, and the button must return to its Process
        // Completely label.
        waitUntil("process offered again", () -> "Process Completely".equals(editor.getProcessButton().getText()));
    }

    @Test
    public void processUntilTheFirstErrorStopsThereAndUndoProcessUndoesIt() throws Exception {
        // The first line processes into one RPL and the second stops the run, so the third is
        // never reached.
        SubmissionSummary sub = loaded(valid("UFE001") + "\n" + wrong("UFE002") + "\n" + valid("UFE003"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "UFERPLO");
        click(editor.getPreprocessTilErrorButton());
        waitUntil("the processing stopped", () -> "PREPROCESSED".equals(editor.getSubmissionStatusLabel().getText()));
        assertEquals(1, server().getRplsOfSubmission(sub.getKey()).size());

        // Undoing must delete that RPL and put the submission back to LOADED.
        act(editor, "Undo Process");
        waitUntil("the processing undone", () -> "LOADED".equals(editor.getSubmissionStatusLabel().getText()));
        assertEquals(0, server().getRplsOfSubmission(sub.getKey()).size());
    }

    @Test
    public void theErrorsAreListedAndTheCategoryFilteredIsHidden() throws Exception {
        // One line has no destination and line("FLT002", null) has no route at all ("... N0450F350
        // EHAM0100"), giving two errors.
        SubmissionSummary sub = loaded(wrong("FLT001") + "\n" + line("FLT002", null));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "FLTRPLO");
        assertEquals(2, errors(editor));
        act(editor, "Filter Errors");
        final JDialog dialog = waitForDialog("the filter dialog", d -> "Error Filter".equals(d.getTitle()));
        onEdt(() -> {
            // The test expects both errors to fall in the category whose box text starts with
            // "SYNTAX_", so checking it and applying empties the table.
            find(dialog, AbstractButton.class, b -> b.getText().startsWith("SYNTAX_")).setSelected(true);
            button(dialog, "Apply").doClick();
            return null;
        });
        waitUntil("the syntax errors hidden", () -> editor.getErrorTable().getRowCount() == 0);
    }

    @Test
    public void anIgnoredErrorIsMarkedAndListedInTheIgnoredErrors() throws Exception {
        // The first line is valid, so row 0 of the error table is the route-less line's error.
        SubmissionSummary sub = loaded(valid("IGN001") + "\n" + line("IGN002", null));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "IGNRPLO");
        // The count is taken first because the server's ignored errors build up across tests, so
        // only the increase of one is checked.
        int ignored = server().getIgnoredErrors().size();
        selectRow(editor.getErrorTable(), 0);
        act(editor, "Ignore Error");
        // Column 0 of the error row shows ACKNOWLEDGED once the error is ignored.
        waitUntil("the error marked ignored", () -> "ACKNOWLEDGED".equals(String.valueOf(editor.getErrorTable().getValueAt(0, 0))));
        assertEquals(ignored + 1, server().getIgnoredErrors().size());

        act(editor, "Consult Ignored Errors");
        final JInternalFrame catalog = waitForFrame("Ignored Error Catalog");
        // The catalog must list every ignored error on the server, the earlier ones plus the new
        // one.
        waitRows(table(catalog), ignored + 1);
    }

    @Test
    public void referringAnRplMovesItToANewSubmission() throws Exception {
        SubmissionSummary sub = loaded(valid("REF001") + "\n" + valid("REF002"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "REFRPLO");
        // Offset 5 lies inside the first line, so that line's RPL is the one referred.
        caretAt(editor, 5);
        act(editor, "Refer Submission");
        final JInternalFrame refer = waitForFrame("Refer Dialog");
        press(refer, "Append To Submission");
        // Append To Submission is pressed before Create Submission; the referred line then goes to
        // a new submission. The new submission is identified by the original's identification plus
        // ".1".
        press(refer, "Create Submission");
        // The editor keeps only the line not referred.
        waitUntil("the RPL referred", () -> valid("REF002").equals(editor.getTextArea().getText()));
        SubmissionSummary referred = stored(sub.getDoIdentification() + ".1");
        assertEquals(valid("REF001"), server().getSubmission(referred.getKey()).getSubmissionText());
    }

    @Test
    public void saveAsWritesTheTextToTheFileChosen() throws Exception {
        SubmissionSummary sub = loaded(valid("SAV001"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "SAVRPLO");
        // A temporary file is chosen, and its length is awaited because the write finishes after
        // the dialog closes.
        File file = File.createTempFile("saved", ".txt");
        act(editor, "Save As...");
        chooseFile(file);
        waitUntil("the file written", () -> file.length() > 0);
        // The file is decoded as ISO-8859-1 and must equal the editor text exactly.
        assertEquals(valid("SAV001"), new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void rplPropertiesShowTheRplUnderTheCaret() throws Exception {
        SubmissionSummary sub = loaded(valid("PRP001") + "\n" + valid("PRP002"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "PRPRPLO");
        caretAt(editor, valid("PRP001").length() + 5);
        act(editor, "RPL Properties");
        String shown = answerDialog("OK");
        assertTrue(shown, shown.contains("Line: 2") && shown.contains("Aircraft Id: PRP002"));
    }

    @Test
    public void rplAssociationOpensOnTheRplUnderTheCaret() throws Exception {
        SubmissionSummary sub = loaded(valid("ASC001"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "ASCRPLO");
        caretAt(editor, 5);
        act(editor, "Consult RPL Association");
        // The association frame must show the text "Association status".
        waitText(waitForFrame("RPL - Association"), "Association status");
    }

    @Test
    public void proposeRoutesListsRoutesForTheRplUnderTheCaret() throws Exception {
        SubmissionSummary sub = loaded(valid("PRO001"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "PRORPLO");
        caretAt(editor, 5);
        act(editor, "Propose Routes");
        final JInternalFrame proposals = waitForFrame("Route Proposals");
        // Any table of the proposals frame counts once its first row has a non-empty first cell.
        waitUntil("routes proposed", () -> {
            for (JTable table : SubmissionJobs.tables(proposals)) {
                if (table.getRowCount() > 0 && String.valueOf(table.getValueAt(0, 0)).length() > 0) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theProfileOfTheRplUnderTheCaretIsListedAndPlotted() throws Exception {
        SubmissionSummary sub = loaded(valid("PRF001"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "PRFRPLO");
        caretAt(editor, 5);
        act(editor, "List Profile");
        // The frame title is built from the aircraft id and the EGLL departure and EHAM
        // destination that line() writes.
        waitForFrame("Textual Profile - PRF001 EGLL-EHAM");
        // The caret is set again, with focus, since a window opened in between.
        caretAt(editor, 5);
        act(editor, "Plot Route");
        // mapText reads and disposes the map window, and the plotted route must include BPK from
        // the route.
        assertTrue(mapText("PRF001").contains("BPK"));
    }

    @Test
    public void sidsAndStarsOfTheRplsAerodromesAreShown() throws Exception {
        SubmissionSummary sub = loaded(valid("SST001"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "SSTRPLO");
        caretAt(editor, 5);
        // SIDs are looked up for the departure EGLL and STARs for the destination EHAM.
        act(editor, "Show Sid's");
        assertTrue(mapText("SID").contains("EGLL"));
        caretAt(editor, 5);
        act(editor, "Show Star's");
        assertTrue(mapText("STAR").contains("EHAM"));
    }

    @Test
    public void printReportToFileHandsTheReportToTheFileTransfer() throws Exception {
        SubmissionSummary sub = loaded(valid("RPT001"));
        SubmissionEditorPanel editor = editor(sub, SubmissionStatus.LOADED, "RPTRPLO");
        act(editor, "Print Report");
        // The Print To File answer sends the report to the file transfer window instead of a
        // printer.
        answerDialog("Print To File");
        final JInternalFrame transfer = waitForFrame("Remote File Transfer");
        final JList<?> files = onEdt(() -> find(transfer, JList.class, null));
        // Exactly one entry must appear, named under reports/submission_.
        waitUntil("the report listed", () -> files.getModel().getSize() == 1
                && String.valueOf(files.getModel().getElementAt(0)).startsWith("reports/submission_"));
    }

    @Test
    public void theRplManagerClosingWithAnEditorOpenEndsTheEditingAndIsPrepared() throws Exception {
        SubmissionSummary sub = loaded(valid("CLS001"));
        // The submission is locked first; the returned detail is what launchSubmissionEdition
        // opens.
        final SubmissionDetail detail = server().lockSubmission(sub.getKey());
        // A separate manager is built on the Swing thread with a profile named "operator" whose
        // only access entry is "*", and its stub is set before start. It then opens the editor
        // directly, bypassing the catalog.
        final RplManagerControllerImpl manager = onEdt(() -> {
            RplManagerControllerImpl ctrl = new RplManagerControllerImpl(RPLServer.RPL,
                    new FlightAccessManager(new UserProfile("operator", Collections.singleton("*"))), null);
            ctrl.setControllerStub(RplManagerControllerStub.Factory.newInstance(ctrl));
            ctrl.start(null);
            ctrl.launchSubmissionEdition(detail, false, false, false, null);
            return ctrl;
        });
        waitForFrame("Submission Editor - jobs.txt - " + sub.getDoIdentification());
        // A one-element array holds the status because the listener, running later, can write to
        // it while the variable itself stays final.
        final ProcedureStatus[] heard = new ProcedureStatus[1];
        onEdt(() -> {
            // The listener records the status and then shuts the manager down, so shutdown follows
            // preparation.
            manager.prepareShutdown(new IProcedureStatusListener() {
                public void procedureCompleted(ProcedureStatus status) {
                    heard[0] = status;
                    manager.shutdown();
                }
            });
            return null;
        });
        waitUntil("the manager prepared", () -> heard[0] != null);
        // Preparing must succeed and must end the editing, which leaves the submission unlocked.
        assertEquals(ProcedureStatus.SUCCESS, heard[0]);
        assertFalse(stored(sub.getDoIdentification()).getIsLocked());
    }
}
