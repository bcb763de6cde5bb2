package selveria.cfmu.chmi.util;

import java.text.Format;
import java.util.Comparator;

/**
 * Orders values by the text the format gives them, null first.
 */
public class FormattedTextComparator<T> implements Comparator<T> {

    private final Format format;

    public FormattedTextComparator(Format format) {
        this.format = format;
    }

    public int compare(T o1, T o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
        }
        return format.format(o1).compareTo(format.format(o2));
    }
}
