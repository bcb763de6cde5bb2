/*
 * Sortable table model that shows one RfpdStat per row in twelve columns. The configurator array
 * fixes each column's header, value class, comparator and renderer. getValueAt maps the same
 * column index to a field of the row or its key, so both must stay in the same order, and the
 * controller relies on indexes 0 to 6 being the key fields. setValueAt ignores edits.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.model.flight.DaysOfTheWeekFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.FormattedTextComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;
import selveria.cfmu.cua.domain.flight.rpl.RfpStatSrc;
import selveria.cfmu.cua.domain.flight.rpl.RfpdStat;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RplStatisticsTableModel extends ChmiSortableTableModel<RfpdStat>
{
    private static final long serialVersionUID = -3850176165828074389L;

    /**
     * Static formatters shared by the configurators of every instance. The yyMMdd pattern gives a
     * two-digit year, month and day for the Final Time column, and dowFormat is used both to
     * render and to compare the Days column.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("yyMMdd");
    private static final DaysOfTheWeekFormat dowFormat = new DaysOfTheWeekFormat();

    /**
     * The table is passed to the superclass together with the column configurators.
     */
    public RplStatisticsTableModel(final JTable table)
    {
        super(getConfigurators(),
              table);
    }

    /**
     * Builds a new configurator array on each call. The array index is the column index used by
     * getValueAt: 0 Arcid to 5 Until are plain strings sorted by StringComparator, 6 Days sorts by
     * its formatted text, 9 and 10 are enums shown through DefaultEnumFormat, and 11 is a DateTime
     * sorted by DateTimeComparator.
     */
    private static TableColumnConfigurator<?>[] getConfigurators()
    {
        return new TableColumnConfigurator<?>[]
               {
                   new TableColumnConfigurator<String>("Arcid",
                                                       String.class,
                                                       new StringComparator(),
                                                       new DefaultTableCellRenderer(),
                                                       null,
                                                       null),
                   new TableColumnConfigurator<String>("Adep",
                                                       String.class,
                                                       new StringComparator(),
                                                       new DefaultTableCellRenderer(),
                                                       null,
                                                       null),
                   new TableColumnConfigurator<String>("Ades",
                                                       String.class,
                                                       new StringComparator(),
                                                       new DefaultTableCellRenderer(),
                                                       null,
                                                       null),
                   new TableColumnConfigurator<String>("Eobt",
                                                       String.class,
                                                       new StringComparator(),
                                                       new DefaultTableCellRenderer(),
                                                       null,
                                                       null),
                   new TableColumnConfigurator<String>("From",
                                                       String.class,
                                                       new StringComparator(),
                                                       new DefaultTableCellRenderer(),
                                                       null,
                                                       null),
                   new TableColumnConfigurator<String>("Until",
                                                       String.class,
                                                       new StringComparator(),
                                                       new DefaultTableCellRenderer(),
                                                       null,
                                                       null),
                   new FormattedTextConfigurator<DaysOfTheWeek>("Days",
                                                                DaysOfTheWeek.class,
                                                                new FormattedTextComparator(dowFormat),
                                                                dowFormat,
                                                                new FormatCellRenderer(dowFormat),
                                                                null,
                                                                null),
                   new TableColumnConfigurator<String>("Aoa",
                                                       String.class,
                                                       new StringComparator(),
                                                       new DefaultTableCellRenderer(),
                                                       null,
                                                       null),
                   new TableColumnConfigurator<String>("Aoro",
                                                       String.class,
                                                       new StringComparator(),
                                                       new DefaultTableCellRenderer(),
                                                       null,
                                                       null),
                   new TableColumnConfigurator<RfpStatSrc>("Source",
                                                           RfpStatSrc.class,
                                                           new EnumComparator(),
                                                           new FormatCellRenderer(DefaultEnumFormat.getInstance()),
                                                           null,
                                                           null),
                   new TableColumnConfigurator<RplRfpdStatus>("Final Status",
                                                              RplRfpdStatus.class,
                                                              new EnumComparator(),
                                                              new FormatCellRenderer(DefaultEnumFormat.getInstance()),
                                                              null,
                                                              null),
                   new FormattedTextConfigurator<DateTime>("Final Time",
                                                           DateTime.class,
                                                           new DateTimeComparator(),
                                                           dateFormat,
                                                           new FormatCellRenderer(dateFormat),
                                                           null,
                                                           null)
               };
    }

    @Override
    @SuppressWarnings(value = "unchecked")
    protected <F> F getValueAt(final RfpdStat rowObject,
                               final int column,
                               final Class<F> columnClass)
    {
        switch (column)
        {
            // Columns 0 to 6 read from the row's RfpdKey, so a row with a null key fails on these
            // columns.
            case 0:
                return (F) rowObject.getKey()
                                    .getAircraftId();
            case 1:
                return (F) rowObject.getKey()
                                    .getAdep();
            case 2:
                return (F) rowObject.getKey()
                                    .getAdes();
            case 3:
                return (F) rowObject.getKey()
                                    .getEobt();
            case 4:
                return (F) rowObject.getKey()
                                    .getFrom();
            case 5:
                return (F) rowObject.getKey()
                                    .getUntil();
            case 6:
                // Returns the DaysOfTheWeek object itself, not text; the Days configurator formats
                // it with dowFormat for display and sorting.
                return (F) rowObject.getKey()
                                    .getDow();
            case 7:
                return (F) rowObject.getAoa();
            case 8:
                return (F) rowObject.getAoro();
            case 9:
                // Source and status are enums, rendered and compared through their enum
                // configurators.
                return (F) rowObject.getSource();
            case 10:
                return (F) rowObject.getStatus();
            case 11:
                // A DateTime, displayed in yyMMdd form by the Final Time renderer.
                return (F) rowObject.getTime();
            default:
                // Any index outside 0 to 11 throws, with the index as the message; e.g. column 12
                // gives "12".
                throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    @Override
    protected <F> void setValueAt(final RfpdStat rowObject,
                                  final F aValue,
                                  final int column)
    {
        // Read-only table: edits are ignored.
    }
}
