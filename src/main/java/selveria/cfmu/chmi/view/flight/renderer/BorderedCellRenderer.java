/*
 * Wraps another renderer. The delegate builds the cell component, then a BorderProvider chooses a
 * border from the row's model object, and that border is set on the component. The table's model
 * must be a ChmiSortableTableModel of T, because the row object is fetched through it for every
 * cell.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import selveria.cfmu.chmi.view.ChmiSortableTableModel;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 *
 * @param <T>
 */
public class BorderedCellRenderer<T> implements TableCellRenderer {

    private final BorderProvider<T> borderProvider;

    final private TableCellRenderer delegate;
    
    /**
     * @param delegate
     * @param borderProvider
     */
    public BorderedCellRenderer(final TableCellRenderer delegate, final BorderProvider<T> borderProvider) {
        // A null delegate is replaced by a DefaultTableCellRenderer. A null provider is replaced
        // by DefaultCellBorderProvider, which frames the table in blue.
        this.delegate =  delegate != null ? delegate : new DefaultTableCellRenderer();
        this.borderProvider = borderProvider != null ? borderProvider : new DefaultCellBorderProvider<T>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        final Component comp = this.delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (comp instanceof JComponent) {
            final JComponent jComp = (JComponent) comp;
            @SuppressWarnings("unchecked")
            final ChmiSortableTableModel<T> model = (ChmiSortableTableModel<T>) table.getModel();
            // The row index received here is a view row, so it is handed to getObjectAtVisibleRow
            // to pair the border with the object actually shown.
            final Border border = this.borderProvider.getBorder(model.getObjectAtVisibleRow(row), table, row, column);
            jComp.setBorder(border);
            return comp;
        }
        // A component that is not a JComponent cannot take a border, so rendering stops with an
        // exception naming its class.
        throw new IllegalArgumentException("Delegate Renderer must provide a JComponent, got a " + comp.getClass().getName());
    }
    
    public BorderProvider<T> getBorderProvider() {
        return borderProvider;
    }
}
