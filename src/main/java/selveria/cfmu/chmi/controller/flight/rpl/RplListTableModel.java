/*
 * Sortable table model listing RPLs, one Rfpd per row, with fifteen columns covering the key
 * fields, flight level, length, duration, status, operator data, period of operation and archive
 * time. getConfigurators defines the header, type, comparator and renderer of each column, and
 * getValueAt maps each column index to an Rfpd value in the same order. Every renderer is wrapped
 * in a ColoredCellRenderer driven by the given RowColorProvider, so row colouring applies to all
 * columns.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.format.PeriodFormat;
import selveria.cfmu.chmi.model.flight.DaysOfTheWeekFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.FormattedTextComparator;
import selveria.cfmu.chmi.util.IntegerComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.flight.renderer.ColoredCellRenderer;
import selveria.cfmu.chmi.view.flight.renderer.RowColorProvider;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RplListTableModel extends ChmiSortableTableModel<Rfpd> {

    private static final long serialVersionUID = 8508780492665863090L;

    /**
     * Built with the yyMMdd HHmm pattern and ".." as separator; it is used to sort, format and
     * render the Period Of Operation column.
     */
    private static final PeriodFormat periodFormat = new PeriodFormat("yyMMdd HHmm", "..");

    /**
     * Shared by the Created/Arch column's format and renderer.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("yyMMdd HHmm");

    /**
     * Shared by the Days column's comparator, format and renderer, so Days sorts by its displayed
     * text.
     */
    private static final DaysOfTheWeekFormat dowFormat = new DaysOfTheWeekFormat();

    public RplListTableModel(final JTable table, final RowColorProvider<Rfpd> colorProvider) {
        // The configurators are built before the superclass constructor runs, so the colour
        // provider is passed to the static factory.
        super(RplListTableModel.getConfigurators(colorProvider), table);
    }

    /**
     * The unchecked suppression covers the generic array and the raw ColoredCellRenderer in the
     * Days, Period Of Operation and Created/Arch columns.
     */
    @SuppressWarnings("unchecked")
    private static TableColumnConfigurator<?>[] getConfigurators(final RowColorProvider<Rfpd> colorProvider) {

        // The array order sets the column indices 0 to 14 and must match the cases in getValueAt;
        // adding or moving a column means changing both.
        return new TableColumnConfigurator[] {
                new TableColumnConfigurator<String>("ARCID", String.class, new StringComparator(),
                        new ColoredCellRenderer<>(colorProvider, new DefaultTableCellRenderer()), null, null),

                new TableColumnConfigurator<String>("ADEP", String.class, new StringComparator(),
                        new ColoredCellRenderer<>(colorProvider, new DefaultTableCellRenderer()), null, null),

                new TableColumnConfigurator<String>("ADES", String.class, new StringComparator(),
                        new ColoredCellRenderer<>(colorProvider, new DefaultTableCellRenderer()), null, null),

                new TableColumnConfigurator<String>("EOBT", String.class, new StringComparator(),
                        new ColoredCellRenderer<>(colorProvider, new DefaultTableCellRenderer()), null, null),

                new TableColumnConfigurator<String>("From", String.class, new StringComparator(),
                        new ColoredCellRenderer<>(colorProvider, new DefaultTableCellRenderer()), null, null),

                new TableColumnConfigurator<String>("Until", String.class, new StringComparator(),
                        new ColoredCellRenderer<>(colorProvider, new DefaultTableCellRenderer()), null, null),

                new FormattedTextConfigurator<DaysOfTheWeek>("Days", DaysOfTheWeek.class, new FormattedTextComparator(
                        RplListTableModel.dowFormat), RplListTableModel.dowFormat, new ColoredCellRenderer(
                        colorProvider, new FormatCellRenderer(RplListTableModel.dowFormat)), null, null),

                new TableColumnConfigurator<Integer>("MAX-RFL", Integer.class, new IntegerComparator(),
                        new ColoredCellRenderer<>(colorProvider, new DefaultTableCellRenderer()), null, null),

                new TableColumnConfigurator<Integer>("Length", Integer.class, new IntegerComparator(),
                        new ColoredCellRenderer<>(colorProvider, new DefaultTableCellRenderer()), null, null),

                new TableColumnConfigurator<String>("Duration", String.class, new StringComparator(),
                        new ColoredCellRenderer<>(colorProvider, new DefaultTableCellRenderer()), null, null),

                new TableColumnConfigurator<RplRfpdStatus>("Status", RplRfpdStatus.class, new EnumComparator(),
                        new ColoredCellRenderer<>(colorProvider, new FormatCellRenderer(
                                DefaultEnumFormat.getInstance())), null, null),

                new TableColumnConfigurator<String>("AOA", String.class, new StringComparator(),
                        new ColoredCellRenderer<>(colorProvider, new DefaultTableCellRenderer()), null, null),

                new TableColumnConfigurator<String>("AORO", String.class, new StringComparator(),
                        new ColoredCellRenderer<>(colorProvider, new DefaultTableCellRenderer()), null, null),

                new FormattedTextConfigurator<Period>("Period Of Operation", Period.class, new FormattedTextComparator(
                        RplListTableModel.periodFormat), RplListTableModel.periodFormat, new ColoredCellRenderer(
                        colorProvider, new FormatCellRenderer(RplListTableModel.periodFormat)), null, null),

                new FormattedTextConfigurator<DateTime>("Created/Arch", DateTime.class, new DateTimeComparator(),
                        RplListTableModel.dateFormat, new ColoredCellRenderer(colorProvider, new FormatCellRenderer(
                                RplListTableModel.dateFormat)), null, null) };
    }

    @Override
    protected <F> F getValueAt(final Rfpd rowObject, final int column, final Class<F> columnClass) {
        switch (column) {
        case 0:
            // Columns 0 to 6 all come from the RPL key.
            return (F) rowObject.getKey().getAircraftId();

        case 1:
            return (F) rowObject.getKey().getAdep();

        case 2:
            return (F) rowObject.getKey().getAdes();

        case 3:
            // EOBT, From and Until are declared as String columns and sort with StringComparator.
            return (F) rowObject.getKey().getEobt();

        case 4:
            return (F) rowObject.getKey().getFrom();

        case 5:
            return (F) rowObject.getKey().getUntil();

        case 6:
            return (F) rowObject.getKey().getDow();

        case 7:
            // Boxed so the value matches the column's Integer type and IntegerComparator.
            return (F) new Integer((rowObject.getMaxRfl()));

        case 8:
            // The length is narrowed to int by the cast so it fits the Integer column type.
            return (F) new Integer((int) rowObject.getLength());

        case 9:
            return (F) rowObject.getDuration();

        case 10:
            return (F) rowObject.getStatus();

        case 11:
            return (F) rowObject.getAircraftOperator();

        case 12:
            return (F) rowObject.getAoro();

        case 13:
            return (F) rowObject.getPeriodOfOperation();

        case 14:
            // The Created/Arch column shows the archive time.
            return (F) rowObject.getArchiveTime();

        default:
            // Any index beyond 14 throws, as there are only fifteen configurators.
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    @Override
    protected <F> void setValueAt(final Rfpd rowObject, final F aValue, final int column) {
        // RPL not modified this way
    }
}
