/*
 * Table model that shows each ignored error as one read-only row with its message text and its
 * creation time; times are compared as date-times and rendered in the yy/MM/dd HHmm pattern.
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
import selveria.cfmu.cua.domain.flight.rpl.RplIgnoredError;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table model to display ignored errors
 *
 */
public class IgnoredErrorsTableModel extends ChmiSortableTableModel<RplIgnoredError> {

    private static final long serialVersionUID = 9075399154262985053L;
    /**
     * One format instance serves both the formatted configurator and the cell renderer of the
     * Created column, so both use the same pattern.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("yy/MM/dd HHmm");

    /**
     * Constructor
     *
     * @param table the associated table
     */
    public IgnoredErrorsTableModel(JTable table) {
        super(getConfigurators(), table);
    }

    /**
     * The column order here must match the indices in getValueAt: 0 is the message, 1 the creation
     * time.
     */
    private static final TableColumnConfigurator<?>[] getConfigurators() {
        return new TableColumnConfigurator<?>[]{
                new TableColumnConfigurator<String>("Ignored Error", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
                new FormattedTextConfigurator<DateTime>("Created", DateTime.class, new DateTimeComparator(), dateFormat, new FormatCellRenderer(dateFormat), null, null)};
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <F> F getValueAt(RplIgnoredError rowObject, int column, Class<F> columnClass) {
        switch (column) {
            case 0:
                return (F) rowObject.getMsg();
            case 1:
                return (F) rowObject.getTime();
            default:
                // Any index other than 0 or 1 fails, with the offending column number as the
                // message.
                throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    @Override
    protected <F> void setValueAt(RplIgnoredError rowObject, F aValue, int column) {
        // Not Editable
    }

}
