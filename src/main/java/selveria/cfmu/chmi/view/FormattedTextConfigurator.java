package selveria.cfmu.chmi.view;

import java.text.Format;
import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A column whose values are written as text through a Format (when copied or exported).
 *
 * @param <T> the column value type
 */
public class FormattedTextConfigurator<T> extends TableColumnConfigurator<T> {

    private final Format format;

    public FormattedTextConfigurator(String name, Class<T> columnClass, Comparator<?> comparator, Format format,
            TableCellRenderer renderer, TableCellEditor editor, TableFilter<? super T> filter) {
        super(name, columnClass, comparator, renderer, editor, filter);
        this.format = format;
    }

    /**
     * A read-only column shown through the format, sorted by the values' own order when they are
     * Comparable, else by their text.
     */
    public FormattedTextConfigurator(String name, Class<T> columnClass, Format format) {
        this(name, columnClass, new DefaultTableColumnConfigurator.DefaultComparator(format), format,
                new FormatCellRenderer<T>(format), null, null);
    }

    public Format getFormat() {
        return format;
    }

    @Override
    public String toText(Object value) {
        return value == null ? "" : format.format(value);
    }
}
