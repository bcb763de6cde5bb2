package selveria.cfmu.chmi.view.flight.renderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import selveria.cfmu.chmi.view.ChmiSortableTableModel;

/**
 * Renders a cell through a delegate renderer, then lets a RowColorProvider adjust the component
 * for the row object of the cell (the table's model must be a ChmiSortableTableModel).
 *
 * @param <T> the value type of the column
 */
public class ColoredCellRenderer<T> implements TableCellRenderer {

    private final RowColorProvider<Object> colorProvider;
    private final TableCellRenderer delegate;

    /**
     * @param colorProvider the provider for the table's row objects; null leaves the cells as the
     *            delegate renders them
     * @param delegate the renderer; null: a DefaultTableCellRenderer
     */
    @SuppressWarnings("unchecked")
    public ColoredCellRenderer(RowColorProvider<?> colorProvider, TableCellRenderer delegate) {
        this.colorProvider = (RowColorProvider<Object>) colorProvider;
        this.delegate = delegate != null ? delegate : new DefaultTableCellRenderer();
    }

    public TableCellRenderer getDelegate() {
        return delegate;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        final Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (colorProvider != null) {
            final Object rowObject = ((ChmiSortableTableModel<?>) table.getModel()).getObjectAtVisibleRow(row);
            colorProvider.configure(c, rowObject, table, row, column, isSelected, hasFocus);
        }
        return c;
    }
}
