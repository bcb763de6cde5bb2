/*
 * Reduces each cell to a signed count of minutes in minutes, then compares the longs; null cells
 * and unparsable cells both map to Long.MIN_VALUE, so they tie.
 */
package selveria.cfmu.chmi.model.flight;

import java.util.Comparator;

/**
 * Orders duration difference cells ("+00:45 (50%)", "-01:10 (-20%)", "00:00 (0%)") by the signed
 * number of minutes they start with. A cell without a duration comes first.
 */
public class DiffDurationComperator implements Comparator<String> {

    public int compare(String o1, String o2) {
        return Long.compare(minutes(o1), minutes(o2));
    }

    private static long minutes(String cell) {
        if (cell == null) {
            return Long.MIN_VALUE;
        }
        String text = cell.trim();
        int sign = 1;
        if (text.startsWith("+")) {
            text = text.substring(1);
        } else if (text.startsWith("-")) {
            sign = -1;
            text = text.substring(1);
        }
        // Only the text before the first space counts, which drops the percentage: "-01:10 (-20%)"
        // gives sign -1 and "01:10", so 1*60+10 = 70, returned as -70.
        int space = text.indexOf(' ');
        String[] hhmm = (space < 0 ? text : text.substring(0, space)).split(":");
        try {
            long minutes = Long.parseLong(hhmm[0].trim()) * 60;
            // A cell with no colon is read as whole hours.
            if (hhmm.length > 1) {
                minutes += Long.parseLong(hhmm[1].trim());
            }
            return sign * minutes;
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }
}
