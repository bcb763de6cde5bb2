/*
 * Shows FplHistoryInfo events as a read-only table of seven columns, each drawn by its own nested
 * EventRenderer. The renderer reaches back through table.getModel() to find the event of the row
 * it paints. It colours that row with scheduledEventColor when isScheduled finds the event's
 * timestamp later than the current clock. Until setColors is called, every unselected cell uses
 * the table's foreground. An event's address array is joined into one comma-separated string for
 * its column.
 */
package selveria.cfmu.chmi.view.flightPlanHistory;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.FplHistoryInfo;

import java.awt.Color;
import java.awt.Component;
import java.text.Format;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The events of a flight plan's history, one a row: time, check point, mode, message in, message
 * out, addresses and name. Scheduled events (whose time is still to come) are written in the
 * scheduled event colour given to setColors.
 */
public class FlightPlanHistoryTableModel extends ChmiSortableTableModel<FplHistoryInfo> {

    private static final long serialVersionUID = 1L;

    /**
     * One instance is shared by the Time column's configurator and its EventRenderer, so both
     * write the full date down to the second.
     */
    private static final Format TIME_FORMAT = new DateTimeFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * While this is null, no row is coloured as scheduled.
     */
    private Color scheduledEventColor;

    public FlightPlanHistoryTableModel(JTable table) {
        super(getConfigurators(), table);
    }

    /**
     * The column positions here must match the switch in getValueAt. The Time column's
     * EventRenderer gets TIME_FORMAT; the other columns' renderers get no format and write the
     * value as it is.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static TableColumnConfigurator<?>[] getConfigurators() {
        return new TableColumnConfigurator<?>[] {
                new FormattedTextConfigurator<DateTime>("Time", DateTime.class, new DateTimeComparator(), TIME_FORMAT,
                        new EventRenderer(TIME_FORMAT), null, null),
                new TableColumnConfigurator<String>("Check Point", String.class, new StringComparator(), new EventRenderer(null), null, null),
                new TableColumnConfigurator<String>("Mode", String.class, new StringComparator(), new EventRenderer(null), null, null),
                new TableColumnConfigurator<String>("In", String.class, new StringComparator(), new EventRenderer(null), null, null),
                new TableColumnConfigurator<String>("Out", String.class, new StringComparator(), new EventRenderer(null), null, null),
                new TableColumnConfigurator<String>("Addresses", String.class, new StringComparator(), new EventRenderer(null), null, null),
                new TableColumnConfigurator<String>("Name", String.class, new StringComparator(), new EventRenderer(null), null, null) };
    }

    /**
     * Sets the colour of the scheduled events and repaints the table.
     */
    public void setColors(Color scheduledEventColor) {
        this.scheduledEventColor = scheduledEventColor;
        // A repaint is needed because the colour is read only while cells are painted; without it,
        // visible rows keep the old colour until something else repaints them.
        getTable().repaint();
    }

    /**
     * @return whether the event is scheduled: its time is still to come
     */
    boolean isScheduled(FplHistoryInfo info) {
        // The timestamp is compared with the clock at each paint, so an event stops being
        // scheduled at the first repaint after its time has passed. A null timestamp counts as not
        // scheduled.
        return info.getTimeStamp() != null && info.getTimeStamp().getTime() > System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <F> F getValueAt(FplHistoryInfo rowObject, int column, Class<F> columnClass) {
        switch (column) {
        case 0:
            return (F) rowObject.getTimeStamp();
        case 1:
            return (F) rowObject.getCheckPoint();
        case 2:
            return (F) rowObject.getMode();
        case 3:
            return (F) rowObject.getMsgIn();
        case 4:
            return (F) rowObject.getMsgOut();
        case 5:
            // The array is joined into one string: {"A", "B"} gives "A, B", and a null or empty
            // array gives an empty string.
            return (F) join(rowObject.getAddresses());
        case 6:
            return (F) rowObject.getName();
        default:
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    private static String join(String[] addresses) {
        StringBuilder text = new StringBuilder();
        if (addresses != null) {
            for (String address : addresses) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(address);
            }
        }
        return text.toString();
    }

    /**
     * Values set through the table are discarded, so the history is never changed here.
     */
    @Override
    protected <F> void setValueAt(FplHistoryInfo rowObject, F aValue, int column) {
        // read-only
    }

    /**
     * Writes a cell (through the format, when there is one), in the scheduled event colour when
     * its row is a scheduled event.
     */
    private static final class EventRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        private final Format format;

        EventRenderer(Format format) {
            this.format = format;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // The value is formatted here, at paint time, while the model keeps the DateTime for
            // the column's comparator. Without a format, the value is passed on unchanged.
            Object text = value != null && format != null ? format.format(value) : value;
            Component c = super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
            FlightPlanHistoryTableModel model = (FlightPlanHistoryTableModel) table.getModel();
            // Looks up the event behind the painted row, because its timestamp decides the colour.
            FplHistoryInfo info = model.getObjectAtVisibleRow(table.convertRowIndexToModel(row));
            // Selected cells keep the selection foreground set by the superclass. Unselected cells
            // get their foreground set on every call, since the same component paints every cell
            // and would otherwise keep the previous cell's colour.
            if (!isSelected) {
                c.setForeground(model.scheduledEventColor != null && model.isScheduled(info)
                        ? model.scheduledEventColor : table.getForeground());
            }
            return c;
        }
    }
}
