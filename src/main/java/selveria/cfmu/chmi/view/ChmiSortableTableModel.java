package selveria.cfmu.chmi.view;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table model holding its rows as objects. The original content is kept as given; the visible
 * content is the rows that every column filter accepts, sorted by the sorted columns (the column
 * sorted first decides first). Row indexes of the JTable are visible-row indexes.
 * <p>
 * The model installs itself on the table with each column's renderer and editor; cells can be
 * edited once setEditable(true) is called. Clicking a column
 * header cycles its order (none, increasing, decreasing) and drops the other columns' sorting;
 * with Ctrl held the other columns stay sorted.
 *
 * @param <T> the row object type
 */
public abstract class ChmiSortableTableModel<T> extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /** The sorting order of a column. */
    public static enum SortingOrder {
        NONE, INC, DEC
    }

    private final TableColumnConfigurator<?>[] configurators;
    private final JTable table;
    private final List<T> originalContent = new ArrayList<T>();
    private List<T> visibleContent = new ArrayList<T>();
    /** Sorted columns in the order they were sorted; none holds NONE. */
    private final Map<Integer, SortingOrder> sorting = new LinkedHashMap<Integer, SortingOrder>();
    /** Whether cells with an editor may be edited at all; off until set. */
    private boolean editable;

    public ChmiSortableTableModel(TableColumnConfigurator<?>[] configurators, JTable table) {
        this.configurators = configurators;
        this.table = table;
        table.setModel(this);
        for (int i = 0; i < configurators.length && i < table.getColumnModel().getColumnCount(); i++) {
            final TableColumn column = table.getColumnModel().getColumn(i);
            if (configurators[i].getRenderer() != null) {
                column.setCellRenderer(configurators[i].getRenderer());
            }
            if (configurators[i].getEditor() != null) {
                column.setCellEditor(configurators[i].getEditor());
            }
        }
        installHeader();
    }

    /** The value of a column for one row object. */
    protected abstract <F> F getValueAt(T rowObject, int column, Class<F> columnClass);

    /** Stores an edited value in a row object. */
    protected abstract <F> void setValueAt(T rowObject, F aValue, int column);

    /**
     * Whether the cell at a visible row may be edited; only asked for columns that have an editor.
     */
    protected boolean canEditCell(int row, int column) {
        return true;
    }

    /** Called after the sorting order of a column has been set. */
    protected void sortingOrderChanged(int columnIndex) {
    }

    public JTable getTable() {
        return table;
    }

    public int getRowCount() {
        return visibleContent.size();
    }

    public int getColumnCount() {
        return configurators.length;
    }

    @Override
    public String getColumnName(int column) {
        return configurators[column].getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return configurators[column].getColumnClass();
    }

    public Object getValueAt(int row, int column) {
        return getValueAt(visibleContent.get(row), column, configurators[column].getColumnClass());
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        setValueAt(visibleContent.get(row), aValue, column);
        fireTableRowsUpdated(row, row);
    }

    /**
     * A cell is editable when the model is editable, its column has an editor and canEditCell
     * allows it.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return editable && configurators[column].getEditor() != null && canEditCell(row, column);
    }

    /** Turns editing of the table on or off; turning it off cancels an edit in progress. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        if (!editable && table.isEditing()) {
            table.getCellEditor().cancelCellEditing();
        }
    }

    /** Replaces the rows; null empties the table. */
    public void setContent(List<? extends T> content) {
        originalContent.clear();
        if (content != null) {
            originalContent.addAll(content);
        }
        refresh(false);
    }

    /** Replaces the rows; null empties the table. */
    public void setContent(T[] content) {
        setContent(content != null ? Arrays.asList(content) : null);
    }

    /** A copy of the rows as given, unfiltered and unsorted. */
    public List<T> getOriginalContent() {
        return new ArrayList<T>(originalContent);
    }

    /** A copy of the rows shown, in the order shown. */
    public List<T> getVisibleContent() {
        return new ArrayList<T>(visibleContent);
    }

    public T getObjectAtVisibleRow(int row) {
        return visibleContent.get(row);
    }

    /** The visible row of an object, or -1 when it is not shown. */
    public int getVisibleRowIndexOfObject(T object) {
        return visibleContent.indexOf(object);
    }

    /** The row objects selected in the table, in row order. */
    public List<T> getSelection() {
        final List<T> selection = new ArrayList<T>();
        for (int row : table.getSelectedRows()) {
            final int modelRow = table.convertRowIndexToModel(row);
            if (modelRow >= 0 && modelRow < visibleContent.size()) {
                selection.add(visibleContent.get(modelRow));
            }
        }
        return selection;
    }

    public SortingOrder getSortingOrder(int column) {
        final SortingOrder order = sorting.get(column);
        return order != null ? order : SortingOrder.NONE;
    }

    /**
     * Sorts by a column in the given order, after the columns already sorted; NONE stops sorting
     * by it.
     */
    public void setSorting(int column, SortingOrder order) {
        if (order == null || order == SortingOrder.NONE) {
            sorting.remove(column);
        } else {
            sorting.put(column, order);
        }
        refresh(true);
        sortingOrderChanged(column);
    }

    /** Stops sorting by any column. */
    public void clearSorting() {
        sorting.clear();
        refresh(true);
    }

    /** Filters and sorts the rows again, for instance after a filter changed. */
    public void filterAndSort() {
        refresh(true);
    }

    /** Sets whether a cell edit is ended when the table loses the focus. */
    public void setTerminateEditionOnFocusLoss(boolean terminate) {
        table.putClientProperty("terminateEditOnFocusLost", Boolean.valueOf(terminate));
    }

    /**
     * The texts of a visible row, one per column the table shows (a column removed from the
     * table's column model is left out), in the model's order; a negative row gives the column
     * names.
     */
    public String[] rowAsStringArray(int row) {
        final List<String> texts = new ArrayList<String>();
        for (int i = 0; i < configurators.length; i++) {
            if (isShown(i)) {
                texts.add(row < 0 ? getColumnName(i) : configurators[i].toText(getValueAt(row, i)));
            }
        }
        return texts.toArray(new String[texts.size()]);
    }

    private boolean isShown(int column) {
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            if (table.getColumnModel().getColumn(i).getModelIndex() == column) {
                return true;
            }
        }
        return false;
    }

    /**
     * The texts of a visible row joined by the separator, after the header line when withHeader
     * is true; a negative row gives the header line.
     */
    public String rowAsString(int row, String separator, boolean withHeader) {
        final StringBuilder buf = new StringBuilder();
        if (withHeader && row >= 0) {
            buf.append(join(rowAsStringArray(-1), separator)).append('\n');
        }
        return buf.append(join(rowAsStringArray(row), separator)).toString();
    }

    /**
     * The selected rows, one line each, fields joined by the separator, after the header line when
     * withHeader is true.
     */
    public String selectionAsString(String separator, boolean withHeader) {
        final StringBuilder buf = new StringBuilder();
        if (withHeader) {
            buf.append(join(rowAsStringArray(-1), separator));
        }
        for (int row : table.getSelectedRows()) {
            if (buf.length() > 0) {
                buf.append('\n');
            }
            buf.append(join(rowAsStringArray(table.convertRowIndexToModel(row)), separator));
        }
        return buf.toString();
    }

    private static String join(String[] fields, String separator) {
        final StringBuilder buf = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                buf.append(separator);
            }
            buf.append(fields[i]);
        }
        return buf.toString();
    }

    /**
     * Rebuilds the visible rows. When keepSelection is true, the selected objects that stay
     * visible are selected again.
     */
    private void refresh(boolean keepSelection) {
        final List<T> selected = keepSelection ? getSelection() : Collections.<T> emptyList();
        final List<T> visible = new ArrayList<T>();
        for (T object : originalContent) {
            if (accepted(object)) {
                visible.add(object);
            }
        }
        if (!sorting.isEmpty()) {
            Collections.sort(visible, new RowComparator());
        }
        visibleContent = visible;
        fireTableDataChanged();
        for (T object : selected) {
            final int row = visibleContent.indexOf(object);
            if (row >= 0) {
                table.getSelectionModel().addSelectionInterval(row, row);
            }
        }
        if (table.getTableHeader() != null) {
            table.getTableHeader().repaint();
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private boolean accepted(T object) {
        for (int i = 0; i < configurators.length; i++) {
            final TableFilter filter = configurators[i].getFilter();
            if (filter != null && !filter.accept(getValueAt(object, i, configurators[i].getColumnClass()))) {
                return false;
            }
        }
        return true;
    }

    /** Compares rows by the sorted columns in turn; null values come first. */
    private class RowComparator implements Comparator<T> {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public int compare(T o1, T o2) {
            for (Map.Entry<Integer, SortingOrder> entry : sorting.entrySet()) {
                final int column = entry.getKey();
                final Comparator comparator = configurators[column].getComparator();
                if (comparator == null) {
                    continue;
                }
                final Class<?> columnClass = configurators[column].getColumnClass();
                final Object v1 = getValueAt(o1, column, columnClass);
                final Object v2 = getValueAt(o2, column, columnClass);
                int result;
                if (v1 == null || v2 == null) {
                    result = v1 == v2 ? 0 : (v1 == null ? -1 : 1);
                } else {
                    result = comparator.compare(v1, v2);
                }
                if (result != 0) {
                    return entry.getValue() == SortingOrder.DEC ? -result : result;
                }
            }
            return 0;
        }
    }

    /** Sorting by header clicks, and sort arrows in the header. */
    private void installHeader() {
        final JTableHeader header = table.getTableHeader();
        if (header == null) {
            return;
        }
        final TableCellRenderer defaultRenderer = header.getDefaultRenderer();
        header.setDefaultRenderer(new TableCellRenderer() {
            public Component getTableCellRendererComponent(JTable aTable, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                final Component c = defaultRenderer.getTableCellRendererComponent(aTable, value, isSelected, hasFocus,
                        row, column);
                if (c instanceof JLabel && aTable != null && aTable.getModel() == ChmiSortableTableModel.this) {
                    final int modelColumn = aTable.convertColumnIndexToModel(column);
                    final SortingOrder order = getSortingOrder(modelColumn);
                    if (order == SortingOrder.NONE) {
                        ((JLabel) c).setIcon(null);
                    } else {
                        int priority = -1;
                        if (sorting.size() > 1) {
                            priority = new ArrayList<Integer>(sorting.keySet()).indexOf(modelColumn) + 1;
                        }
                        ((JLabel) c).setIcon(new SortArrowIcon(order == SortingOrder.INC ? SortArrowIcon.ASCENDING
                                : SortArrowIcon.DESCENDING, priority));
                    }
                    ((JLabel) c).setHorizontalTextPosition(JLabel.LEFT);
                }
                return c;
            }
        });
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (table.getModel() != ChmiSortableTableModel.this || e.getButton() != MouseEvent.BUTTON1) {
                    return;
                }
                final int viewColumn = header.columnAtPoint(e.getPoint());
                if (viewColumn < 0) {
                    return;
                }
                final int column = table.convertColumnIndexToModel(viewColumn);
                if (configurators[column].getComparator() == null) {
                    return;
                }
                if (table.isEditing()) {
                    table.getCellEditor().stopCellEditing();
                }
                final SortingOrder next = nextOrder(getSortingOrder(column));
                if (!e.isControlDown()) {
                    sorting.clear();
                }
                setSorting(column, next);
            }
        });
    }

    private static SortingOrder nextOrder(SortingOrder order) {
        switch (order) {
        case NONE:
            return SortingOrder.INC;
        case INC:
            return SortingOrder.DEC;
        default:
            return SortingOrder.NONE;
        }
    }
}
