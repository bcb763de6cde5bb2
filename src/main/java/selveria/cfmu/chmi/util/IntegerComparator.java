/*
 * Compares Integers numerically for sorting; a null sorts before every number, and two nulls
 * compare equal.
 */
package selveria.cfmu.chmi.util;

import java.util.Comparator;

/**
 * Orders Integers by value, null first.
 */
public class IntegerComparator implements Comparator<Integer> {

    public int compare(Integer o1, Integer o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        return o1.compareTo(o2);
    }
}
