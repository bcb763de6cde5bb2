package selveria.cfmu.chmi.view;

import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Describes one column of a ChmiSortableTableModel: its name and value class, how its values are
 * compared for sorting (no comparator: the column cannot be sorted), rendered, edited (no editor:
 * read-only) and filtered (no filter: every row is kept).
 *
 * @param <T> the column value type
 */
public class TableColumnConfigurator<T> {

    private final String name;
    private final Class<T> columnClass;
    private final Comparator<?> comparator;
    private final TableCellRenderer renderer;
    private final TableCellEditor editor;
    private final TableFilter<? super T> filter;

    public TableColumnConfigurator(String name, Class<T> columnClass, Comparator<?> comparator,
            TableCellRenderer renderer, TableCellEditor editor, TableFilter<? super T> filter) {
        this.name = name;
        this.columnClass = columnClass;
        this.comparator = comparator;
        this.renderer = renderer;
        this.editor = editor;
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public Class<T> getColumnClass() {
        return columnClass;
    }

    public Comparator<?> getComparator() {
        return comparator;
    }

    public TableCellRenderer getRenderer() {
        return renderer;
    }

    public TableCellEditor getEditor() {
        return editor;
    }

    public TableFilter<? super T> getFilter() {
        return filter;
    }

    /**
     * The text of a value as copied or exported: through the renderer's format when the renderer
     * is a FormatCellRenderer, else toString; null gives "".
     */
    public String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (renderer instanceof FormatCellRenderer) {
            return ((FormatCellRenderer<?>) renderer).getFormat().format(value);
        }
        return value.toString();
    }
}
