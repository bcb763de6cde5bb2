/*
 * Compares the numbers that value extracts using Double.compare; null cells and cells with no
 * leading number both map to negative infinity, so they tie with each other.
 */
package selveria.cfmu.chmi.model.flight;

import java.util.Comparator;

/**
 * Orders length cells ("1234", "+100 (10%)", "-50 (-5%)") by the signed number they start with.
 * A cell without a number comes first.
 */
public class DiffComperator implements Comparator<String> {

    public int compare(String o1, String o2) {
        return Double.compare(value(o1), value(o2));
    }

    private static double value(String cell) {
        if (cell == null) {
            return Double.NEGATIVE_INFINITY;
        }
        String text = cell.trim();
        int end = 0;
        // A sign counts only as the first character, and the scan stops at the first other
        // character, so "+100 (10%)" yields "+100", which is 100.
        while (end < text.length() && (Character.isDigit(text.charAt(end)) || (end == 0 && "+-".indexOf(text.charAt(0)) >= 0)
                || text.charAt(end) == '.')) {
            end++;
        }
        try {
            return Double.parseDouble(text.substring(0, end));
        } catch (NumberFormatException e) {
            return Double.NEGATIVE_INFINITY;
        }
    }
}
