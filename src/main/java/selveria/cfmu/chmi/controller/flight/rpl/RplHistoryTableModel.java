/*
 * Read-only sortable table model for RPL history entries, with columns for classification,
 * operator and creation time. getConfigurators fixes each column's header, type, comparator and
 * renderer, and getValueAt must return values in the same column order.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.RfpdHistoryInfo;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RplHistoryTableModel extends ChmiSortableTableModel<RfpdHistoryInfo> {

    private static final long serialVersionUID = 2338877720864957516L;

    /**
     * One static instance is shared by the Created column's format and its cell renderer, so
     * display and formatted text always agree.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("yyMMdd HHmm");

    public RplHistoryTableModel(final JTable table) {
        // The configurators are built before the superclass constructor runs, which is why
        // getConfigurators is static.
        super(RplHistoryTableModel.getConfigurators(), table);
    }

    @SuppressWarnings("unchecked")
    private static TableColumnConfigurator<?>[] getConfigurators() {

        return new TableColumnConfigurator[] {
                new TableColumnConfigurator<String>("Classification", String.class, new StringComparator(),
                        new DefaultTableCellRenderer(), null, null),

                new TableColumnConfigurator<String>("Operator", String.class, new StringComparator(),
                        new DefaultTableCellRenderer(), null, null),

                new FormattedTextConfigurator<DateTime>("Created", DateTime.class, new DateTimeComparator(),
                        RplHistoryTableModel.dateFormat, new FormatCellRenderer(RplHistoryTableModel.dateFormat), null,
                        null) };
    }

    @Override
    protected <F> F getValueAt(final RfpdHistoryInfo rowObject, final int column, final Class<F> columnClass) {
        switch (column) {
        case 0:
            // The Classification column shows the entry's event type.
            return (F) rowObject.getEventType();

        case 1:
            return (F) rowObject.getOperator();

        case 2:
            return (F) rowObject.getCreationTime();

        default:
            // Only indices 0 to 2 exist, one for each configurator; any other index throws.
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    @Override
    protected <F> void setValueAt(final RfpdHistoryInfo rowObject, final F aValue, final int column) {
        // unmodifiable model
    }
}
