package selveria.cfmu.chmi.view.flight.editor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell's text in a given text area (the caller keeps the area, e.g. to read its selected
 * text). The edited value is the area's text.
 */
public class MultilineTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private final JTextArea editor;

    /**
     * @param editor the text area the cell is edited in
     * @param listener told when an edit stops or is cancelled; may be null
     */
    public MultilineTableCellEditor(JTextArea editor, CellEditorListener listener) {
        this.editor = editor;
        editor.setLineWrap(true);
        editor.setWrapStyleWord(true);
        if (listener != null) {
            addCellEditorListener(listener);
        }
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editor.setFont(table.getFont());
        editor.setText(value == null ? "" : value.toString());
        editor.setCaretPosition(0);
        return editor;
    }

    public Object getCellEditorValue() {
        return editor.getText();
    }
}
