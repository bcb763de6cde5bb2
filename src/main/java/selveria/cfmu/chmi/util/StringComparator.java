/*
 * Sorts strings ignoring case, with null first.
 */
package selveria.cfmu.chmi.util;

import java.util.Comparator;

/**
 * Orders Strings alphabetically, case ignored, null first.
 */
public class StringComparator implements Comparator<String> {

    public int compare(String o1, String o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        int result = o1.compareToIgnoreCase(o2);
        // Case-only differences such as "abc" versus "ABC" fall back to compareTo, so only
        // identical strings compare equal.
        return result != 0 ? result : o1.compareTo(o2);
    }
}
