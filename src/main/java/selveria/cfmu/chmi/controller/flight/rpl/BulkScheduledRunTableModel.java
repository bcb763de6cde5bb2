/*
 * Table model that shows bulk scheduled runs in a sortable JTable with four read-only columns. The
 * static configurator array fixes each column's title, type, comparator and renderer, and
 * getValueAt must return values in that same column order; writes from the table are ignored.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.IntegerComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.BulkRunType;
import selveria.cfmu.cua.domain.flight.rpl.BulkScheduledRun;

import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The Class BulkScheduledRunTableModel.
 */
public class BulkScheduledRunTableModel extends ChmiSortableTableModel<BulkScheduledRun> {
    private static final long serialVersionUID = -2796039432530676782L;
    /**
     * Zero-padded to six digits, so base run 42 is shown as 000042, while longer ids are shown in
     * full.
     */
    private static final DecimalFormat intFormat = new DecimalFormat("000000");
    /**
     * One instance serves the Activation column both as its text format and inside its renderer.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("dd-HH:mm");

    /**
     * Instantiates a new bulk scheduled run table model.
     *
     * @param table the table
     */
    public BulkScheduledRunTableModel(JTable table) {
        super(getConfigurators(), table);
    }

    private static TableColumnConfigurator<?>[] getConfigurators() {
        // Array position is the column index used by getValueAt, so reordering entries here means
        // reordering its cases too.
        return new TableColumnConfigurator<?>[]{
                new TableColumnConfigurator<BulkRunType>("Type", BulkRunType.class, new EnumComparator(), new FormatCellRenderer(DefaultEnumFormat.getInstance()), null, null),
                new TableColumnConfigurator<Integer>("Base Run", Integer.class, new IntegerComparator(), new FormatCellRenderer(intFormat), null, null),
                new FormattedTextConfigurator<DateTime>("Activation", DateTime.class, new DateTimeComparator(), dateFormat, new FormatCellRenderer(dateFormat), null, null),
                new TableColumnConfigurator<String>("Operator", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null)

        };
    }

    @Override
    protected <F> F getValueAt(BulkScheduledRun rowObject, int column, Class<F> columnClass) {
        switch (column) {
            case 0:
                return (F) rowObject.getBulkRunType();
            case 1:
                // The int id is boxed so that the Integer column's comparator and renderer receive
                // an object.
                return (F) new Integer(rowObject.getBaseRunId());
            case 2:
                return (F) rowObject.getActivationTime();
            case 3:
                return (F) rowObject.getOperator();
            default:
                // Any index past the four configured columns fails, with the column number as the
                // message.
                throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    @Override
    protected <F> void setValueAt(BulkScheduledRun rowObject, F aValue, int column) {
        // nothing linked to the value
    }
}
