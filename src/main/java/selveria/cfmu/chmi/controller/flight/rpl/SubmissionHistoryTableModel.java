/*
 * Table model listing SubmissionHistoryInfo rows in five read-only columns: status, creation time,
 * operator, RPL count and error count. The configurators handed to the superclass define each
 * column's header, value class, comparator for sorting and renderer. getValueAt maps each column
 * index to a row getter in the same order, so the two lists must stay aligned when a column is
 * added, removed or moved.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.preference.format.IntegerFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.IntegerComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionHistoryInfo;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table model for SubmissionHistory table view
 * */
public class SubmissionHistoryTableModel extends ChmiSortableTableModel<SubmissionHistoryInfo> {
    private static final long serialVersionUID = -5336726113829139359L;

    /**
     * Shared by the editor configurator and the renderer of the creation-time column. The pattern
     * gives a two-digit year, month and day, then a space, then hour and minute in 24-hour form.
     */
    private final static DateTimeFormat dateFormat = new DateTimeFormat("yyMMdd HHmm");
    /**
     * One integer format shared by the RPLs and Errors renderers.
     */
    private final static IntegerFormat intFormat = new IntegerFormat();

    public SubmissionHistoryTableModel(JTable table) {
        super(getConfigurators(), table);
    }

    /**
     * Array position is the column index that getValueAt switches on. The null trailing arguments
     * are left unset for every column.
     */
    private static TableColumnConfigurator<?>[] getConfigurators() {
        return new TableColumnConfigurator[]{
            new TableColumnConfigurator<SubmissionStatus>(
                    "Status",
                    SubmissionStatus.class,
                    new EnumComparator(),
                    new FormatCellRenderer(DefaultEnumFormat.getInstance()),
                    null,      // don't care
                    null),
            new FormattedTextConfigurator<DateTime>("Creation Time",
                    DateTime.class,
                    new DateTimeComparator(),
                    dateFormat,
                    new FormatCellRenderer(dateFormat),
                    null,
                    null),
            new TableColumnConfigurator<String>("Operator",
                    String.class,
                    new StringComparator(),
                    new DefaultTableCellRenderer(),
                    null,
                    null),
            new TableColumnConfigurator<Integer>("RPLs",
                    Integer.class,
                    new IntegerComparator(),
                    new FormatCellRenderer(intFormat),
                    null,
                    null),
            new TableColumnConfigurator<Integer>("Errors",
                    Integer.class,
                    new IntegerComparator(),
                    new FormatCellRenderer(intFormat),
                    null,
                    null)};
    }

    /**
     * The casts are unchecked; they hold because each case returns the type declared as that
     * column's class. Any column outside 0 to 4 throws IndexOutOfBoundsException carrying the
     * index.
     */
    protected <F> F getValueAt(SubmissionHistoryInfo rowObject, int column, Class<F> columnClass) {
        switch (column) {
            case 0:
                return (F) rowObject.getStatus();
            case 1:
                return (F) rowObject.getCreationTime();
            case 2:
                return (F) rowObject.getOperator();
            case 3:
                // The counts are boxed to match the Integer class declared for these columns, so
                // the comparator and format receive Integers.
                return (F) new Integer(rowObject.getNbRpls());
            case 4:
                return (F) new Integer(rowObject.getNbErrors());
            default:
                throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    // Table non-editable
    protected <F> void setValueAt(SubmissionHistoryInfo rowObject, F aValue, int column) {
        // no modifications to model at this time.
    }

}
