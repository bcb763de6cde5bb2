/*
 * Removes the rows selected in the table from the list returned by getOriginalContent, hands the
 * shortened list back through setContent, and then tells the listener. A cell edit in progress is
 * cancelled first, so its value is never committed to a row that may be about to disappear. Rows
 * are matched by identity. When selectNext is set, the selection moves to the row now at the first
 * removed position.
 */
package selveria.cfmu.chmi.view.action;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;

import selveria.cfmu.chmi.view.ChmiSortableTableModel;

/**
 * Removes the selected rows from a table's content and tells the listener. With selectNext, the
 * row that takes the place of the first removed one is selected afterwards.
 *
 * @param <T> the row object type
 */
public class RemoveAction<T> extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final ChmiSortableTableModel<T> model;
    private final TableActionListener<T> listener;
    private final boolean selectNext;

    public RemoveAction(ChmiSortableTableModel<T> model, TableActionListener<T> listener) {
        this(model, listener, false);
    }

    public RemoveAction(ChmiSortableTableModel<T> model, TableActionListener<T> listener, boolean selectNext) {
        super("Remove");
        this.model = model;
        this.listener = listener;
        this.selectNext = selectNext;
    }

    public void actionPerformed(ActionEvent e) {
        final JTable table = model.getTable();
        if (table.isEditing()) {
            // The edit is cancelled rather than stopped, so a half-typed value is dropped instead
            // of being written into a row that is being removed.
            table.getCellEditor().cancelCellEditing();
        }
        final List<T> selection = model.getSelection();
        if (selection.isEmpty()) {
            return;
        }
        // This is read before the content changes: it is the lowest selected visible row, and the
        // row that followed it moves into this index once the removal is done.
        final int firstRow = table.getSelectionModel().getMinSelectionIndex();
        final List<T> content = model.getOriginalContent();
        for (T selected : selection) {
            for (int i = 0; i < content.size(); i++) {
                // Rows are matched by ==, not equals, and the break removes only the first
                // occurrence of each selected object, so equal but distinct objects stay.
                if (content.get(i) == selected) {
                    content.remove(i);
                    break;
                }
            }
        }
        model.setContent(content);
        table.clearSelection();
        if (selectNext && model.getRowCount() > 0) {
            // The index is clamped to the last row. Removing rows 8 and 9 of 10 leaves 8 rows, so
            // firstRow 8 becomes min(8, 7) = 7.
            final int row = Math.min(firstRow, model.getRowCount() - 1);
            table.getSelectionModel().setSelectionInterval(row, row);
        }
        if (listener != null) {
            listener.tableChanged(model);
        }
    }
}
