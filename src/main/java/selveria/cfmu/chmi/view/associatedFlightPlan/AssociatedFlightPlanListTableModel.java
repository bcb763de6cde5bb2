/*
 * Shows MessageSummary objects as a read-only table of nine columns. The array built by
 * getConfigurators sets each column's header, class, comparator and, for FileTime, its format and
 * renderer. getValueAt must return the value for each column index in that same order. Most
 * columns are read from the summary's keys; the originator column falls back to an empty string.
 * Values set through the table are dropped.
 */
package selveria.cfmu.chmi.view.associatedFlightPlan;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.text.Format;

import javax.swing.JTable;

/**
 * The flight plans proposed for association, one a row: IFPL id, aircraft id, departure,
 * destination, EOBD, EOBT, originator, filing time and status.
 */
public class AssociatedFlightPlanListTableModel extends ChmiSortableTableModel<MessageSummary> {

    private static final long serialVersionUID = 1L;

    /**
     * One instance is shared by the FileTime column's configurator and its renderer, so both show
     * day, hour and minute only.
     */
    private static final Format FILE_TIME_FORMAT = new DateTimeFormat("ddHHmm");

    public AssociatedFlightPlanListTableModel(JTable table) {
        super(getConfigurators(), table);
    }

    /**
     * The position of each configurator is the column number that getValueAt switches on. Adding
     * or reordering a column means changing both places together.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static TableColumnConfigurator<?>[] getConfigurators() {
        return new TableColumnConfigurator<?>[] {
                new TableColumnConfigurator<String>("IFplId", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<String>("Arcid", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<String>("Adep", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<String>("Ades", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<String>("Eobd", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<String>("Eobt", String.class, new StringComparator(), null, null, null),
                new TableColumnConfigurator<String>("Originator", String.class, new StringComparator(), null, null, null),
                new FormattedTextConfigurator<DateTime>("FileTime", DateTime.class, new DateTimeComparator(),
                        FILE_TIME_FORMAT, new FormatCellRenderer(FILE_TIME_FORMAT), null, null),
                new TableColumnConfigurator<FlightPlanStatus>("Status", FlightPlanStatus.class, new EnumComparator(), null,
                        null, null) };
    }

    /**
     * columnClass is not consulted. The unchecked casts rely on each returned value matching the
     * class given to its configurator.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <F> F getValueAt(MessageSummary rowObject, int column, Class<F> columnClass) {
        switch (column) {
        case 0:
            return (F) rowObject.getIFplId();
        case 1:
            // Columns 1 to 5 all read through getKeys(), so a summary whose keys are null throws
            // here.
            return (F) rowObject.getKeys().getAircId();
        case 2:
            return (F) rowObject.getKeys().getAdep();
        case 3:
            return (F) rowObject.getKeys().getAdes();
        case 4:
            return (F) rowObject.getKeys().getEobd();
        case 5:
            return (F) rowObject.getKeys().getEobt();
        case 6:
            // A missing originator and a missing address both show as an empty string, never as
            // null.
            return (F) (rowObject.getOriginator() != null && rowObject.getOriginator().getOriginatorAddress() != null
                    ? rowObject.getOriginator().getOriginatorAddress() : "");
        case 7:
            return (F) rowObject.getFileTime();
        case 8:
            return (F) rowObject.getStatus();
        default:
            // This is reached only when the model asks for a column beyond the nine configured
            // ones.
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    /**
     * Any value set through the table is discarded, so the summaries are never changed here.
     */
    @Override
    protected <F> void setValueAt(MessageSummary rowObject, F aValue, int column) {
        // read-only
    }
}
