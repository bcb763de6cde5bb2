package selveria.cfmu.chmi.view;

import java.text.Format;
import java.util.Comparator;

/**
 * A read-only column shown through an optional Format (none: the table's default renderer).
 * A sortable column compares the values themselves when they are Comparable, else their text.
 *
 * @param <T> the column value type
 */
public class DefaultTableColumnConfigurator<T> extends TableColumnConfigurator<T> {

    private final Format format;

    public DefaultTableColumnConfigurator(String name, Class<T> columnClass, Format format, boolean sortable) {
        super(name, columnClass, sortable ? new DefaultComparator(format) : null,
                format != null ? new FormatCellRenderer<T>(format) : null, null, null);
        this.format = format;
    }

    @Override
    public String toText(Object value) {
        if (value == null) {
            return "";
        }
        return format != null ? format.format(value) : value.toString();
    }

    /** Compares Comparable values of one class by their order, others by their text. */
    static class DefaultComparator implements Comparator<Object> {
        private final Format format;

        DefaultComparator(Format format) {
            this.format = format;
        }

        @SuppressWarnings({ "unchecked", "rawtypes" })
        public int compare(Object o1, Object o2) {
            if (o1 instanceof Comparable && o2 != null && o1.getClass() == o2.getClass()) {
                return ((Comparable) o1).compareTo(o2);
            }
            return text(o1).compareTo(text(o2));
        }

        private String text(Object o) {
            return format != null ? format.format(o) : o.toString();
        }
    }
}
