package selveria.cfmu.chmi.view.action;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;

import selveria.cfmu.chmi.view.ChmiSortableTableModel;

/**
 * Adds a new row, made by createNewElement, at the end of a table's content, selects it and tells
 * the listener.
 *
 * @param <T> the row object type
 */
public abstract class AddAction<T> extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ChmiSortableTableModel<T> model;
    private final TableActionListener<T> listener;

    public AddAction(ChmiSortableTableModel<T> model, TableActionListener<T> listener) {
        super("Add");
        this.model = model;
        this.listener = listener;
    }

    /** The row to add. */
    protected abstract T createNewElement();

    public void actionPerformed(ActionEvent e) {
        final JTable table = model.getTable();
        if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
            return;
        }
        final T element = createNewElement();
        final List<T> content = model.getOriginalContent();
        content.add(element);
        model.setContent(content);
        final int row = model.getVisibleRowIndexOfObject(element);
        if (row >= 0) {
            table.getSelectionModel().setSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
        if (listener != null) {
            listener.tableChanged(model);
        }
    }
}
