/*
 * Displays flight plan message summaries as fifteen sortable, colour-rendered columns and exports
 * the same rows as text. getConfigurators fixes the column order, and getValueAt and
 * rowAsStringArray both index columns 0 to 14 in that same order, so the three must change
 * together. getValueAt supplies typed values that the renderers format. rowAsStringArray turns
 * each value into a string, and rowAsString joins those strings with tabs. setColors pushes one
 * colour set into every column's renderer.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.util.DateTimeComparator;
import selveria.cfmu.chmi.util.EnumComparator;
import selveria.cfmu.chmi.util.IntegerComparator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.FormatCellRenderer;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.flight.EnumFormats;
import selveria.cfmu.chmi.view.flight.fpl.FlightListColoredRenderer;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.RevalidationStatus;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FlightPlanListTableModel extends ChmiSortableTableModel<MessageSummary> {

    private static final long serialVersionUID        = -8378109210733061745L;

    /**
     * Day of month, hour and minute, for example 251430. It is shared by the FileTime column
     * renderer and by the short form of the text export, so both show the same text.
     */
    private static final DateTimeFormat fileTimeFormat = new DateTimeFormat("ddHHmm");

    public FlightPlanListTableModel(JTable table) {

        super(getConfigurators(), table);

    }

    /**
     * The array position of each configurator is the column index used by getValueAt and
     * rowAsStringArray. Each column wraps its base renderer in a FlightListColoredRenderer, and
     * setColors relies on that.
     */
    private static TableColumnConfigurator<?>[] getConfigurators() {

        return new TableColumnConfigurator<?>[] { new TableColumnConfigurator<String>("IFplId", String.class, new StringComparator(),
                                                          new FlightListColoredRenderer(new DefaultTableCellRenderer()), null, null),
                new TableColumnConfigurator<String>("Title", String.class, new StringComparator(), new FlightListColoredRenderer(new DefaultTableCellRenderer()), null,
                        null),
                new TableColumnConfigurator<String>("Arcid", String.class, new StringComparator(), new FlightListColoredRenderer(new DefaultTableCellRenderer()), null,
                        null),
                new TableColumnConfigurator<String>("Adep", String.class, new StringComparator(), new FlightListColoredRenderer(new DefaultTableCellRenderer()), null,
                        null),
                new TableColumnConfigurator<String>("Ades", String.class, new StringComparator(), new FlightListColoredRenderer(new DefaultTableCellRenderer()), null,
                        null),
                new TableColumnConfigurator<String>("Eobt", String.class, new StringComparator(), new FlightListColoredRenderer(new DefaultTableCellRenderer()), null,
                        null),
                new TableColumnConfigurator<String>("Eobd", String.class, new StringComparator(), new FlightListColoredRenderer(new DefaultTableCellRenderer()), null,
                        null),
                new TableColumnConfigurator<Integer>("MAX-RFL", Integer.class, new IntegerComparator(),
                        new FlightListColoredRenderer(new DefaultTableCellRenderer()), null, null),
                new TableColumnConfigurator<Integer>("Length", Integer.class, new IntegerComparator(),
                        new FlightListColoredRenderer(new DefaultTableCellRenderer()), null, null),
                new TableColumnConfigurator<String>("Duration", String.class, new StringComparator(),
                        new FlightListColoredRenderer(new DefaultTableCellRenderer()), null, null),
                new TableColumnConfigurator<String>("Address", String.class, new StringComparator(),
                        new FlightListColoredRenderer(new DefaultTableCellRenderer()), null, null),
                new TableColumnConfigurator<String>("ANU", String.class, new StringComparator(), new FlightListColoredRenderer(new DefaultTableCellRenderer()), null,
                        null),
                new TableColumnConfigurator<DateTime>("FileTime", DateTime.class, new DateTimeComparator(),
                        new FlightListColoredRenderer(new FormatCellRenderer(fileTimeFormat)), null, null),
                new TableColumnConfigurator<FlightPlanStatus>("Status", FlightPlanStatus.class, new EnumComparator(),
                        new FlightListColoredRenderer(new FormatCellRenderer(EnumFormats.FlightPlanStatusFormat)), null, null),

                new TableColumnConfigurator<String>("Reval Status", String.class, new StringComparator(),
                        new FlightListColoredRenderer(new DefaultTableCellRenderer()), null, null) };
    }

    @Override
    protected <F> F getValueAt(final MessageSummary rowObject, final int column, final Class<F> columnClass) {
        // The casts to F are unchecked. Each case must return the type declared for that column in
        // getConfigurators, or sorting and rendering will fail later.
        switch (column) {
        case 0:
            return (F) rowObject.getIFplId();
        case 1:
            return (F) rowObject.getTitle();
        case 2:
            return (F) rowObject.getKeys().getAircId();
        case 3:
            return (F) rowObject.getKeys().getAdep();
        case 4:
            return (F) rowObject.getKeys().getAdes();
        case 5:
            return (F) rowObject.getKeys().getEobt();
        case 6:
            return (F) rowObject.getKeys().getEobd();
        case 7:
            // Boxed into an Integer so the value matches the Integer column class and the
            // IntegerComparator.
            return (F) new Integer(rowObject.getMaxRfl());
        case 8:
            // The cast to int drops any fractional or high-order part before boxing, so 1234.9
            // shows as 1234.
            return (F) new Integer((int) rowObject.getLength());
        case 9:
            return (F) rowObject.getDuration();
        case 10:
            // Falls back to an empty string when either the originator or its address is null.
            return (F) (rowObject.getOriginator() != null && rowObject.getOriginator().getOriginatorAddress() != null ? rowObject.getOriginator().getOriginatorAddress()
                    : "");
        case 11:
            return (F) rowObject.getAnuId();
        case 12:
            return (F) rowObject.getFileTime();
        case 13:
            return (F) rowObject.getStatus();
        case 14:
            // Only SUSPENDED and ADVISORY show as text; every other status leaves the cell blank.
            return (F) getRevalStatus(rowObject);
        default:
            // Any index outside 0 to 14 fails fast here instead of returning a wrong value.
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }

    }

    /**
     * The body is empty, so any edit made through the table never reaches the summary.
     */
    @Override
    protected <F> void setValueAt(final MessageSummary rowObject, final F aValue, final int column) {

    }

    public void setColors(Color backupFpdColor, Color invalidEfpmColor, Color nonCompliantFpdColor, Color suspendedFpdColor, Color otherFplColor, Color referredEfpmColor,
            Color validFpdColor) {
        // Every column's renderer is cast to FlightListColoredRenderer. A column set up with any
        // other renderer would throw ClassCastException here.
        for (int i = 0; i < getColumnCount(); i++) {
            ((FlightListColoredRenderer) getTable().getColumnModel().getColumn(i).getCellRenderer()).setColors(backupFpdColor, invalidEfpmColor, nonCompliantFpdColor,
                    suspendedFpdColor, otherFplColor, referredEfpmColor, validFpdColor);

        }
        // Cells already on screen only pick up the new colours after this repaint.
        getTable().repaint();
    }

    /**
     * Fields are separated by tabs with no trailing tab, so fifteen fields give fourteen tabs.
     * Passing a negative row produces the header line.
     */
    public String rowAsString(final int row, final boolean longFilingTime) {
        StringBuffer buf = new StringBuffer();
        String[] fields = rowAsStringArray(row, longFilingTime);
        for (int i = 0; i < fields.length; i++) {
            buf.append(fields[i]);
            if (i < fields.length - 1) {
                buf.append("\t");
            }

        }

        return buf.toString();
    }

    public String[] rowAsStringArray(final int row, final boolean longFilingTime) {
        // The array size matches the fifteen configured columns.
        String[] array = new String[15];

        // A negative row means the header, so the array is filled with the column names instead of
        // data.
        if (row < 0) {
            for (int i = 0; i < 15; i++) {
                array[i] = this.getColumnName(i);
            }

        }

        else {
            // The long form gives the full date and seconds, such as 2024/03/25 14:30:00.
            // Otherwise the short table format is reused.
            DateTimeFormat filingFormat = longFilingTime ? new DateTimeFormat("yyyy/MM/dd HH:mm:ss") : fileTimeFormat;

            // The row is a visible index, so the export follows the table's current order rather
            // than the order of the underlying list.
            MessageSummary rowObject = this.getObjectAtVisibleRow(row);
            array[0] = rowObject.getIFplId();

            array[1] = rowObject.getTitle();
            array[2] = rowObject.getKeys().getAircId();
            array[3] = rowObject.getKeys().getAdep();
            array[4] = rowObject.getKeys().getAdes();
            array[5] = rowObject.getKeys().getEobt();
            array[6] = rowObject.getKeys().getEobd();
            array[7] = new Short(rowObject.getMaxRfl()).toString();
            array[8] = new Integer((int) rowObject.getLength()).toString();
            array[9] = rowObject.getDuration();
            array[10] = rowObject.getOriginator() != null && rowObject.getOriginator().getOriginatorAddress() != null ? rowObject.getOriginator().getOriginatorAddress() : "";
            array[11] = rowObject.getAnuId();
            // A missing file time becomes an empty string rather than being passed to the
            // formatter.
            array[12] = rowObject.getFileTime() != null ? filingFormat.format(rowObject.getFileTime()) : "";
            // Uses the same format as the Status column renderer, so the exported text matches the
            // cell text.
            array[13] = EnumFormats.FlightPlanStatusFormat.format(rowObject.getStatus());

            array[14] = getRevalStatus(rowObject);

            // Any getter that returned null becomes an empty string, so the joined text never
            // contains "null".
            for (int i = 0; i < array.length; i++) {
                if (array[i] == null) {
                    array[i] = "";
                }
            }

        }

        return array;
    }

    /**
     * Shared by the Reval Status column and the text export so both give the same text.
     */
    private static String getRevalStatus(MessageSummary rowObject) {
        RevalidationStatus revalStatus = rowObject.getRevalidationStatus();
        switch (revalStatus) {
        case SUSPENDED:
        case ADVISORY:
            return revalStatus.name();
        default:
            return "";

        }
    }
}
