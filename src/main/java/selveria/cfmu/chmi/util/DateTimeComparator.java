/*
 * Compares values of any Date subtype using their own compareTo, once both are known to be
 * non-null. Two nulls tie.
 */
package selveria.cfmu.chmi.util;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders dates and times chronologically, null first.
 */
public class DateTimeComparator<T extends Date> implements Comparator<T> {

    public int compare(T o1, T o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        return o1.compareTo(o2);
    }
}
