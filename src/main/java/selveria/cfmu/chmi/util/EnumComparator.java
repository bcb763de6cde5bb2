package selveria.cfmu.chmi.util;

import java.util.Comparator;

/**
 * Orders the constants of an enum by name, null first.
 */
public class EnumComparator<E extends Enum<E>> implements Comparator<E> {

    public int compare(E o1, E o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        return o1.name().compareTo(o2.name());
    }
}
