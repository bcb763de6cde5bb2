/*
 * Builds a sortable six-column table of proposed routes: Id, Length, Diff Length, Duration, Diff
 * Duration and Route. Each diff is computed on every read against row 0 of the linked
 * original-route model, taking its column 1 as a Double length and its column 2 as an "HH:MM"
 * duration. Ids come from a route-to-number map that generateMap fills from the current content in
 * list order and getValueAt extends for unseen rows. Only the Route column accepts editing, and
 * setValueAt drops whatever is written.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.model.flight.DiffComperator;
import selveria.cfmu.chmi.model.flight.DiffDurationComperator;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DefaultTableColumnConfigurator;
import selveria.cfmu.chmi.view.FormattedTextConfigurator;
import selveria.cfmu.chmi.view.MultilineTableCellRenderer;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.flight.editor.MultilineTableCellEditor;
import selveria.cfmu.chmi.view.flight.fpl.RouteProposalRenderer;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.flight.shared.ProposedRoute;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableCellRenderer;

public class RouteProposalTableModel extends ChmiSortableTableModel<ProposedRoute> {

    private static final long serialVersionUID = 2292229345211160618L;

    private static final Format idFormat = new DecimalFormat("#");

    // reference to other table model to get original right
    private OriginalRouteTableModel orgModel;
    /**
     * Id per route, keyed by ProposedRoute equality, so routes that compare equal share one entry.
     */
    private Map<ProposedRoute, Integer> map = new HashMap<ProposedRoute, Integer>();

    public RouteProposalTableModel(JTable table, JTextArea editor, OriginalRouteTableModel orgModel) {

        super(getConfigurators(editor), table);
        this.orgModel = orgModel;

    }

    /**
     * The column order here must match the indexes used in getValueAt and canEditCell; the "#"
     * format prints the Id with no grouping or decimals.
     */
    private static TableColumnConfigurator<?>[] getConfigurators(final JTextArea editor) {
        return new TableColumnConfigurator[] {
                new FormattedTextConfigurator("Id", Integer.class, idFormat),
                new TableColumnConfigurator("Length", String.class, new DiffComperator(), null, null, null),
                new TableColumnConfigurator("Diff Length", String.class, new DiffComperator(), new RouteProposalRenderer(
                        new DefaultTableCellRenderer()), null, null),
                new DefaultTableColumnConfigurator("Duration", String.class, null, true),
                new TableColumnConfigurator("Diff Duration", String.class, new DiffDurationComperator(),
                        new RouteProposalRenderer(new DefaultTableCellRenderer()), null, null),
                new TableColumnConfigurator("Route", String.class, new StringComparator(), new MultilineTableCellRenderer(),
                        new MultilineTableCellEditor(editor, null), null) };
    }

    /**
     * Numbers the current content 1..n in list order and discards all earlier Ids; for equal
     * routes the later index wins. Call it after the content changes so that Ids follow list order
     * and not the order in which rows are first read.
     */
    public void generateMap() {
        map.clear();
        for (int i = 0; i < getOriginalContent().size(); i++) {
            map.put(getOriginalContent().get(i), new Integer(i + 1));
        }
    }

    @Override
    protected <F> F getValueAt(final ProposedRoute rowObject, final int column, Class<F> columnClass) {

        switch (column) {
        case 0:
            // A row not yet in the map gets the next number: after generateMap over 3 routes, a
            // new route is given 4.
            if (map.get(rowObject) == null) {
                map.put(rowObject, map.size() + 1);
            }
            return (F) map.get(rowObject);
        case 1:
            // The length is truncated, not rounded, so 1234.9 shows as "1234".
            return (F) new String(new Integer((int) rowObject.getLength()).toString());
        case 2:
            // Precondition: the original model has a row 0 whose column 1 is a Double and whose
            // column 2 is a String, otherwise these casts fail.
            Double orgLen = (Double) orgModel.getValueAt(0, 1);
            Double propLen = rowObject.getLength();
            return (F) lengthDiff(propLen, orgLen);
        case 3:
            return (F) rowObject.getDuration();
        case 4:
            String orgDuration = (String) orgModel.getValueAt(0, 2);
            String durDiff = durationDiff(rowObject.getDuration(), orgDuration);
            return (F) durDiff;
        case 5:
            return (F) rowObject.getRoute();
        default:
            throw new IndexOutOfBoundsException(Integer.toString(column));
        }
    }

    /**
     * Writes are ignored, so an edited Route cell still shows rowObject.getRoute() afterwards.
     */
    @Override
    protected <F> void setValueAt(final ProposedRoute rowObject, final F aValue, final int column) {

    };

    protected boolean canEditCell(final int row, final int column) {
        return (column == 5);
    };

    /**
     * Example: a proposed length of 1100.0 against an original of 1000.0 gives a diff of 100 and
     * the text "+100 (10%)".
     */
    public String lengthDiff(final Double proposedLength, final Double originalLength) {
        return formatPercentLength(proposedLength - originalLength, originalLength);
    }

    /**
     * Both arguments are split before any check, so neither may be null; a missing or blank hour
     * or minute field counts as zero. Example: original "02:00" and proposed "01:15" give
     * -2,700,000 ms, hours 0 after integer truncation and minutes -45, so the time text is
     * "00:45". The result is "-00:45 (-37%)" because Math.round(-37.5) is -37.
     */
    public String durationDiff(final String proposedTimeHHMM, final String originalTimeHHMM) {
        String[] hhmm1 = originalTimeHHMM.split(":");
        String[] hhmm2 = proposedTimeHHMM.split(":");

        // Both calendars start at epoch zero in UTC, so after the fields are added their
        // millisecond values are plain durations with no zone or daylight shift.
        Calendar cal1 = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        Calendar cal2 = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);

        cal1.setTimeInMillis(0L);
        cal2.setTimeInMillis(0L);
        // One bad number ends the whole block. If the original hour is not numeric, neither its
        // minutes nor any proposed field is added, and the diff uses only what was added before
        // the failure.
        try {
            if (hhmm1.length >= 1 && null != hhmm1[0] && !"".equals(hhmm1[0].trim())) {
                cal1.add(Calendar.HOUR, Integer.valueOf(hhmm1[0]));
            }

            if (hhmm1.length >= 2 && null != hhmm1[1] && !"".equals(hhmm1[1].trim())) {
                cal1.add(Calendar.MINUTE, Integer.valueOf(hhmm1[1]));
            }

            if (hhmm2.length >= 1 && null != hhmm2[0] && !"".equals(hhmm2[0].trim())) {
                cal2.add(Calendar.HOUR, Integer.valueOf(hhmm2[0]));
            }

            if (hhmm2.length >= 2 && null != hhmm2[1] && !"".equals(hhmm2[1].trim())) {
                cal2.add(Calendar.MINUTE, Integer.valueOf(hhmm2[1]));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        long miliSec = (cal2.getTimeInMillis() - cal1.getTimeInMillis());
        long sec = miliSec / 1000;
        int hours = (int) sec / 3600;
        // Hours and minutes keep the sign of the difference but are printed as absolute values;
        // the sign comes from miliSec in formatPercentTime.
        int minutes = ((int) sec / 60) - (hours * 60);

        // Keeps positive hours within the two digits of %02d.
        if (hours > 99) {
            hours = 99;
        }
        String diff = String.format("%02d:%02d", Math.abs(hours), Math.abs(minutes));

        String diffTime = formatPercentTime(new Double(miliSec), new Double(cal1.getTimeInMillis()), diff);

        return diffTime;
    }

    private static String formatPercentTime(Double diff, final Double orgValue, final String time) {
        // A zero original zeroes diff, so 0/0 gives NaN, which Math.round turns into 0; the output
        // is then the unsigned time followed by "(0%)".
        if (orgValue.intValue() == 0) {
            diff = new Double(0d);
        }
        int percent = (int) Math.round((diff.doubleValue() / orgValue.doubleValue()) * 100);

        StringBuffer buf = new StringBuffer();

        // The minus sign depends on diff, not on the rounded percent. So -1 min against 10 h
        // shows signed even though it rounds to 0%.
        if (diff.intValue() > 0) {
            buf.append("+" + time);
        } else if (diff.doubleValue() < 0) {
            buf.append("-" + time);
        } else {
            buf.append(time);
        }

        buf.append(" (" + percent + "%)");
        return buf.toString();
    }

    private static String formatPercentLength(Double diff, final Double orgValue) {
        // As in formatPercentTime, an original whose intValue is 0 (for example 0.5) gives "0
        // (0%)".
        if (orgValue.intValue() == 0) {
            diff = new Double(0d);
        }
        int percent = (int) Math.round((diff.doubleValue() / orgValue.doubleValue()) * 100);
        StringBuffer buf = new StringBuffer();

        // A negative diff gets its minus sign from intValue itself; the value is truncated toward
        // zero, so -0.7 shows as "0".
        if (diff.intValue() > 0) {
            buf.append("+" + diff.intValue());
        } else {
            buf.append(diff.intValue());
        }

        buf.append(" (" + percent + "%)");

        return buf.toString();
    }

    /**
     * Returns the live map, so a caller's changes alter the Ids that are shown.
     */
    public Map<ProposedRoute, Integer> getMap() {
        return map;
    }

}
