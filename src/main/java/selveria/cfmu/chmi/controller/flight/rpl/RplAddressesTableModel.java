/*
 * Models a read-only, sortable two-column table of addressee deliveries: the addressee as a plain
 * string and the delivery DateTime. The date column is sorted by DateTimeComparator and both
 * parsed and rendered with one shared yyMMdd HHmm format. The configurator array order must match
 * the column indices in getValueAt.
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
import selveria.cfmu.cua.domain.flight.rpl.IfpsAddresseeDelivery;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * 
 * Table formatting for the addressees table.
 *
 */
public class RplAddressesTableModel extends ChmiSortableTableModel<IfpsAddresseeDelivery>
{
    private static final long serialVersionUID = 2317986980075805793L;
    /**
     * Shared by the Date/Time column's text configuration and its renderer.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("yyMMdd HHmm");

    public RplAddressesTableModel(JTable table)
    {
        super(getConfigurators(), table);
    }

    private static TableColumnConfigurator<?>[] getConfigurators()
    {
        // The position in this array is the column index: 0 is Addressee and 1 is Date/Time.
        return new TableColumnConfigurator[] {
                new TableColumnConfigurator<String>("Addressee", String.class, new StringComparator(),
                        new DefaultTableCellRenderer(), null, null),
                new FormattedTextConfigurator<DateTime>("Date/Time", DateTime.class, new DateTimeComparator<DateTime>(),
                        dateFormat, new FormatCellRenderer<DateTime>(dateFormat), null, null) };
    }

    /**
     * Column 0 returns the addressee and column 1 returns the delivery DateTime, with an unchecked
     * cast. Any other index throws IndexOutOfBoundsException carrying that index.
     */
    @Override
    protected <F> F getValueAt(IfpsAddresseeDelivery rowObject, int column, Class<F> columnClass)
    {
        switch (column)
        {
            case 0:
                return (F) rowObject.getAddressee();
            case 1:
                return (F) rowObject.getDate();
            default:
                throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    /**
     * Edits are ignored, keeping the table read-only.
     */
    @Override
    protected <F> void setValueAt(IfpsAddresseeDelivery rowObject, F aValue, int column)
    {
    // read only
    }
}
