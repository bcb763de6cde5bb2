/*
 * Table model for activity log entries, one ActivityLogInfo per row. It builds its five column
 * configurators once per instance: a date-time column formatted as yyyy/MM/dd HH:mm:ss, an
 * operator column, and three sortable multiline text columns. getValueAt maps a column index to
 * the matching ActivityLogInfo getter, and the table is read-only.
 */
package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DefaultTableColumnConfigurator;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.MultilineTableCellRenderer;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogInfo;

import javax.swing.JTable;

public class ActivityLogTableModel extends ChmiSortableTableModel<ActivityLogInfo> {

    private static final long serialVersionUID = -1145019027698770955L;

    /**
     * One static format instance is shared by every model, serving both the column formatter and
     * its cell renderer.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("yyyy/MM/dd HH:mm:ss");

    public ActivityLogTableModel(JTable table) {
        super(getConfigurators(), table);
    }

    @SuppressWarnings("unchecked")
    private static TableColumnConfigurator<?>[] getConfigurators() {
        // The order of these configurators sets the column indices that getValueAt switches on;
        // reordering one without the other would show the wrong values under each header.
        return new TableColumnConfigurator[] {
                new FormattedTextConfigurator("Occurence Time", DateTime.class, new DateTimeComparator(), dateFormat, new FormatCellRenderer(dateFormat), null, null),
                new DefaultTableColumnConfigurator("Operator", String.class, null, true),
                new TableColumnConfigurator("Program Name", String.class, new StringComparator(), new MultilineTableCellRenderer(), null, null),
                new TableColumnConfigurator("Type", String.class, new StringComparator(), new MultilineTableCellRenderer(), null, null),
                new TableColumnConfigurator("Description", String.class, new StringComparator(), new MultilineTableCellRenderer(), null, null) };
    }

    @Override
    protected <F> F getValueAt(ActivityLogInfo rowObject, int column, Class<F> columnClass) {
        switch (column) {
        case 0: {
            return (F) rowObject.getOccurenceTime();
        }
        case 1: {
            return (F) rowObject.getOperator();
        }
        case 2: {
            return (F) rowObject.getProgramName();
        }
        case 3: {
            return (F) rowObject.getType();
        }
        case 4: {
            return (F) rowObject.getDescription();
        }
        default:
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    @Override
    protected <F> void setValueAt(ActivityLogInfo rowObject, F aValue, int column) {
        // never
    }
}
