/*
 * Checks three view rules. UndoManagerExt drops a refresh, together with every edit before it,
 * from the undo history. CfmuDefaultEditor refuses to stop editing while its field holds text the
 * format cannot read. StdTextField filters, upper-cases and caps the text it is given.
 */
package selveria.cfmu.chmi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;
import javax.swing.undo.UndoableEdit;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.junit.Test;

public class ViewKitRulesTest {

    @Test
    public void aRefreshOfTheTextCannotBeUndoneNorTheEditsBeforeIt() {
        final JTextArea area = new JTextArea();
        final UndoManagerExt undo = new UndoManagerExt();
        final boolean[] refreshing = { false };
        area.getDocument().addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                UndoableEdit edit = e.getEdit();
                // The second argument marks the edit as a refresh, and the test drives it with the
                // flag.
                undo.addEdit(edit, refreshing[0]);
            }
        });
        area.setText("USER");
        assertTrue(undo.canUndo());
        refreshing[0] = true;
        // This setText is a refresh. canUndo is false afterwards, so the earlier "USER" edit has
        // been dropped as well.
        area.setText("LOADED");
        assertFalse(undo.canUndo());
        refreshing[0] = false;
        area.append(" X");
        // Undo takes back only the append. "LOADED" stays, and nothing is left to undo.
        undo.undo();
        assertEquals("LOADED", area.getText());
        assertFalse(undo.canUndo());
    }

    @Test
    public void cellEditorKeepsEditingWhileTheTextIsMalformed() {
        final JTable table = new JTable(new DefaultTableModel(new Object[][] { { 1L } }, new Object[] { "N" }));
        final ChmiFormattedTextField field = new ChmiFormattedTextField(new DecimalFormat("0"));
        final CfmuDefaultEditor editor = new CfmuDefaultEditor(field);
        // Installs the editor on cell 0,0 so that stopCellEditing has a field to read.
        editor.getTableCellEditorComponent(table, 1L, false, 0, 0);

        field.setText("abc");
        // The pattern "0" cannot read "abc", so the editor refuses to stop and keeps editing.
        assertFalse(editor.stopCellEditing());
        field.setText("42");
        assertTrue(editor.stopCellEditing());
        // The value comes back as a Number and is compared as a long.
        assertEquals(42L, ((Number) editor.getCellEditorValue()).longValue());
    }

    @Test
    public void textFieldKeepsAtMostMaxLengthAllowedCharactersInUpperCase() {
        // From these arguments the test expects a maximum length of 4 and upper-casing. The other
        // two arguments are not checked here.
        final StdTextField field = new StdTextField(4, 10, 4, true);
        field.setAllowedCharacters("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        // Upper-casing gives "EG-LLXYZ". Dropping the "-", which is not an allowed character,
        // gives "EGLLXYZ", and cutting to four characters leaves "EGLL".
        field.setText("eg-llxyz");
        assertEquals("EGLL", field.getText());
    }
}
