/*
 * Models a read-only, sortable table of reprocessor log summaries with eight columns. The first
 * six show the key's aircraft id, adep, ades, eobt, from and until as plain strings. The seventh
 * shows the days of the week through DaysOfTheWeekFormat, and the last shows the reprocess status.
 * The order of the column configurators must match the column indices in getValueAt, because the
 * superclass relies on both.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.format.DefaultEnumFormat;
import selveria.cfmu.chmi.model.flight.DaysOfTheWeekFormat;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.FormattedTextComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;
import selveria.cfmu.cua.domain.flight.rpl.RplLogSummary;
import selveria.cfmu.cua.domain.flight.rpl.RplReprocessStatus;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ReprocessorLogTableModel extends ChmiSortableTableModel<RplLogSummary>
{
    private static final long serialVersionUID = 8155866701306568862L;
    /**
     * One format instance serves the Days column's comparator, its text configuration and its
     * renderer, so the column sorts by the same text it displays.
     */
    private static final DaysOfTheWeekFormat dayFormat = new DaysOfTheWeekFormat();

    public ReprocessorLogTableModel(JTable table)
    {
        super(getConfigurators(), table);
    }

    /**
     * The position in this array is the column index: 0 is Arcid and 7 is Status.
     */
    private static TableColumnConfigurator<?>[] getConfigurators()
    {
        return new TableColumnConfigurator[] {
                new TableColumnConfigurator<String>("Arcid", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
                new TableColumnConfigurator<String>("Adep", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
                new TableColumnConfigurator<String>("Ades", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
                new TableColumnConfigurator<String>("Eobt", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
                new TableColumnConfigurator<String>("From", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
                new TableColumnConfigurator<String>("Until", String.class, new StringComparator(), new DefaultTableCellRenderer(), null, null),
                new FormattedTextConfigurator<DaysOfTheWeek>("Days", DaysOfTheWeek.class, new FormattedTextComparator<DaysOfTheWeek>(
                        dayFormat), dayFormat, new FormatCellRenderer<DaysOfTheWeek>(dayFormat), null, null),
                new TableColumnConfigurator<RplReprocessStatus>("Status", RplReprocessStatus.class, new EnumComparator<RplReprocessStatus>(),
                        new FormatCellRenderer<Object>(DefaultEnumFormat.getInstance()), null, null) };
    }

    /**
     * Maps a column index to a field of the row's key or to the row's status, with an unchecked
     * cast to the requested type. An index outside 0 to 7 throws IndexOutOfBoundsException
     * carrying that index as its message.
     */
    @Override
    protected <F> F getValueAt(RplLogSummary rowObject, int column, Class<F> columnClass)
    {
        switch (column)
        {
            case 0:
                return (F) rowObject.getKey().getAircraftId();
            case 1:
                return (F) rowObject.getKey().getAdep();
            case 2:
                return (F) rowObject.getKey().getAdes();
            case 3:
                return (F) rowObject.getKey().getEobt();
            case 4:
                return (F) rowObject.getKey().getFrom();
            case 5:
                return (F) rowObject.getKey().getUntil();
            case 6:
                return (F) rowObject.getKey().getDow();
            case 7:
                return (F) rowObject.getStatus();
            default:
                throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    /**
     * Edits are ignored, so cell values always reflect the RplLogSummary objects.
     */
    @Override
    protected <F> void setValueAt(RplLogSummary rowObject, F aValue, int column)
    {
    // read only
    }
}
