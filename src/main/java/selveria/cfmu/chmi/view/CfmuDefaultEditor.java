package selveria.cfmu.chmi.view;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

/**
 * A cell editor on a ChmiFormattedTextField: the cell value is the field's value, and an edit
 * whose text the field's format cannot read is not ended.
 */
public class CfmuDefaultEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    private final ChmiFormattedTextField field;

    public CfmuDefaultEditor(ChmiFormattedTextField field) {
        super(field);
        this.field = field;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        super.getTableCellEditorComponent(table, value, isSelected, row, column);
        field.setValue(value);
        return field;
    }

    @Override
    public Object getCellEditorValue() {
        return field.getValue();
    }

    @Override
    public boolean stopCellEditing() {
        try {
            field.commitEdit();
        } catch (ParseException e) {
            field.selectAll();
            return false;
        }
        return super.stopCellEditing();
    }
}
