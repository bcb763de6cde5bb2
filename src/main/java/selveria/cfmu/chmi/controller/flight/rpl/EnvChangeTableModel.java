/*
 * Table model that lists the individual environment changes: current id, new id, the kind of
 * object changed, and the aerodrome. Values are read column by column from each EnvironmentChange
 * in the order set by getConfigurators, and nothing typed into a cell is written back.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChange;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentObject;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The Class EnvChangeTableModel.
 */
public class EnvChangeTableModel extends ChmiSortableTableModel<EnvironmentChange> {
    private static final long serialVersionUID = -2001445215365179270L;

    /**
     * Instantiates a new environment change table model.
     *
     * @param table the table
     */
    public EnvChangeTableModel(final JTable table) {
        // The configurators are built anew on each call, so every model gets its own comparators
        // and renderers.
        super(getConfigurators(), table);
    }

    private static TableColumnConfigurator<?>[] getConfigurators() {
        // Entry position is the column index matched by getValueAt; the Type column shows the enum
        // through the default enum format, while the id and aerodrome columns use plain string
        // renderers.
        return new TableColumnConfigurator<?>[]{
                new TableColumnConfigurator<String>("Current Id", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
                new TableColumnConfigurator<String>("New Id", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
                new TableColumnConfigurator<EnvironmentObject>("Type", EnvironmentObject.class, new EnumComparator(), new FormatCellRenderer(DefaultEnumFormat.getInstance()), null,
                        null),
                new TableColumnConfigurator<String>(
                        "On Ad", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null)
        };
    }

    @Override
    protected <F> F getValueAt(final EnvironmentChange rowObject, final int column, final Class<F> columnClass) {
        switch (column) {
        case 0:
            return (F) rowObject.getCurrentId();
        case 1:
            return (F) rowObject.getNewId();
        case 2:
            return (F) rowObject.getSubject();
        case 3:
            final String ad = rowObject.getAerodrome();
            // A change without an aerodrome yields an empty string, so this column never hands
            // null to its renderer or comparator.
            return ad != null ? (F) ad : (F) "";
        default:
            // Indexes beyond 3 throw, naming the column.
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    @Override
    protected <F> void setValueAt(@SuppressWarnings("unused") final EnvironmentChange rowObject, @SuppressWarnings("unused") final F aValue, @SuppressWarnings("unused") final int column) {
        // do nothing
    }
}
