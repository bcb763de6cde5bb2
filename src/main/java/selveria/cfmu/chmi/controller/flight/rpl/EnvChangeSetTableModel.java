/*
 * Table model that lists environment change sets, one row per set, with the date it applies from
 * and how many changes it holds. Columns are declared in getConfigurators and read by index in
 * getValueAt, so both must stay in step; cell edits are dropped.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.preference.format.IntegerFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.IntegerComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChangeSet;

import javax.swing.JTable;

/**
 * The Class EnvChangeSetTableModel.
 */
public class EnvChangeSetTableModel extends ChmiSortableTableModel<EnvironmentChangeSet> {
    private static final long serialVersionUID = 1601494570781668122L;
    private static final IntegerFormat intFormat = new IntegerFormat();
    /**
     * Formats the applicable-from date with the pattern yyMMdd, and the same instance serves as
     * the column's text format and inside its renderer.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("yyMMdd");

    /**
     * Instantiates a new environment change set table model.
     *
     * @param table the table
     */
    public EnvChangeSetTableModel(final JTable table) {
        super(getConfigurators(), table);
    }

    private static TableColumnConfigurator<?>[] getConfigurators() {
        // Entry order gives the column index: 0 is the date and 1 is the change count.
        return new TableColumnConfigurator<?>[]{
                new FormattedTextConfigurator<DateTime>("Applicable From", DateTime.class, new DateTimeComparator(), dateFormat, new FormatCellRenderer(dateFormat), null,
                        null), //$NON-NLS-1$
                new TableColumnConfigurator<Integer>("Nb Changes", Integer.class, new IntegerComparator(), new FormatCellRenderer(intFormat), null, null) //$NON-NLS-1$
        };
    }

    @Override
    protected <F> F getValueAt(final EnvironmentChangeSet rowObject, final int column, final Class<F> columnClass) {
        switch (column) {
        case 0:
            return (F) rowObject.getFromDate();
        case 1:
            // Boxed so that the count matches the Integer class declared for column 1.
            return (F) new Integer(rowObject.getNbOfChanges());
        default:
            // Only indexes 0 and 1 exist; any other index throws, with the index as the message.
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    @Override
    protected <F> void setValueAt(@SuppressWarnings("unused") final EnvironmentChangeSet rowObject, @SuppressWarnings("unused") final F aValue,
            @SuppressWarnings("unused") final int column) {
        // do nothing
    }
}
