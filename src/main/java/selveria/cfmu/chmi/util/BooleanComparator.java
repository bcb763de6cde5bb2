package selveria.cfmu.chmi.util;

import java.util.Comparator;

/**
 * Orders Booleans false before true, null first.
 */
public class BooleanComparator implements Comparator<Boolean> {

    public int compare(Boolean o1, Boolean o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        return o1.compareTo(o2);
    }
}
