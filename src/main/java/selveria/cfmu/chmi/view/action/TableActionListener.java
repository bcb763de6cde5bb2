package selveria.cfmu.chmi.view.action;

import selveria.cfmu.chmi.view.ChmiSortableTableModel;

/**
 * Told about what the table actions did to a table.
 *
 * @param <T> the row object type
 */
public interface TableActionListener<T> {

    /** Rows of the table were copied. */
    void elementsCopied();

    /** Rows were added to or removed from the table's content. */
    void tableChanged(ChmiSortableTableModel<T> tableModel);
}
