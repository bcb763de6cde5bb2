/*
 * Tests ChmiSortableTableModel through LockTableModel, SuspensionPeriodTableModel and the small
 * StringModel. The areas covered are sorting on several columns, column filters, mapping between
 * visible rows and row objects, selection that follows sorting, a selection model that vets rows,
 * and cell editability. Throughout, the original content keeps the order it was given in, while
 * sorting and filtering change only the visible list.
 */
package selveria.cfmu.chmi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

import selveria.cfmu.chmi.controller.flight.fpl.LockTableModel;
import selveria.cfmu.chmi.controller.flight.rpl.SuspensionPeriodTableModel;
import selveria.cfmu.chmi.util.StringComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel.SortingOrder;
import selveria.cfmu.cua.domain.flight.ifps.EfpmGroupInfo;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionPeriod;
import selveria.cfmu.cua.domain.flight.shared.QueryOriginator;

public class ChmiSortableTableModelTest {

    private static EfpmGroupInfo lock(String arcid, String adep) {
        // Only the aircraft id and the departure vary between locks. The sort test uses column 0
        // as the id and column 1 as the departure.
        return new EfpmGroupInfo(arcid, adep, "EGLL", "G", new QueryOriginator("U", "M", "S"), 1);
    }

    @Test
    public void sortsByColumnsInTheOrderTheyWereSortedAndKeepsTheOriginalContent() {
        final LockTableModel model = new LockTableModel(new JTable());
        final EfpmGroupInfo b = lock("BBB", "LFPG");
        final EfpmGroupInfo a = lock("AAA", "LFPG");
        final EfpmGroupInfo c = lock("CCC", "EDDF");
        model.setContent(Arrays.asList(b, a, c));

        // Descending on column 0 gives CCC, BBB, AAA. Visible row 2 is then "AAA", both as an
        // object and as the cell in column 0.
        model.setSorting(0, SortingOrder.DEC);
        assertEquals(Arrays.asList(c, b, a), model.getVisibleContent());
        assertEquals(a, model.getObjectAtVisibleRow(2));
        assertEquals("AAA", model.getValueAt(2, 0));

        // clearSorting drops the earlier key. Column 1 is then sorted first and column 0 second,
        // so column 1 is the main key and column 0 breaks ties. That gives c first for EDDF, then
        // a and b within LFPG by id.
        model.clearSorting();
        model.setSorting(1, SortingOrder.INC);
        model.setSorting(0, SortingOrder.INC);
        assertEquals(Arrays.asList(c, a, b), model.getVisibleContent());
        assertEquals(1, model.getVisibleRowIndexOfObject(a));

        // NONE removes column 1 from the keys, which leaves column 0 ascending: a, b, c.
        model.setSorting(1, SortingOrder.NONE);
        assertEquals(Arrays.asList(a, b, c), model.getVisibleContent());
        assertEquals(Arrays.asList(b, a, c), model.getOriginalContent());
    }

    /** Rows are strings; column 0 is the string, filtered out when it starts with "x". */
    private static class StringModel extends ChmiSortableTableModel<String> {
        private static final long serialVersionUID = 1L;

        StringModel(JTable table) {
            // The model has one column, sorted with a StringComparator and filtered by the
            // TableFilter below.
            super(new TableColumnConfigurator<?>[] { new TableColumnConfigurator<String>("Text", String.class,
                    new StringComparator(), null, null, new TableFilter<String>() {
                        public boolean accept(String object) {
                            return !object.startsWith("x");
                        }
                    }) }, table);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected <F> F getValueAt(String rowObject, int column, Class<F> columnClass) {
            // The row object itself is the cell value, whatever the column.
            return (F) rowObject;
        }

        @Override
        protected <F> void setValueAt(String rowObject, F aValue, int column) {
        }
    }

    @Test
    public void filteredRowsAreHiddenAndRowsMapToVisibleObjectsAndSelectionFollowsSorting() {
        final JTable table = new JTable();
        final StringModel model = new StringModel(table);
        // "x1" fails the filter, so only three of the four rows are visible.
        model.setContent(new String[] { "b", "x1", "c", "a" });

        assertEquals(3, model.getRowCount());
        assertEquals(4, model.getOriginalContent().size());
        // A hidden row has no visible index and reads as -1.
        assertEquals(-1, model.getVisibleRowIndexOfObject("x1"));

        // Row 0 holds "b" before sorting. After sorting it moves to row 1, yet the selection still
        // reports "b", so the selection follows the object rather than the row index.
        table.getSelectionModel().setSelectionInterval(0, 0);
        model.setSorting(0, SortingOrder.INC);
        assertEquals(Arrays.asList("a", "b", "c"), model.getVisibleContent());
        assertEquals(Arrays.asList("b"), model.getSelection());
        assertEquals("b", model.selectionAsString("\t", false));
    }

    @Test
    public void filterableSelectionModelRefusesRowsTheFilterRejects() {
        final JTable table = new JTable();
        final StringModel model = new StringModel(table);
        model.setContent(new String[] { "a", "b", "c" });
        // Only one row may be selected, and never "b".
        table.setSelectionModel(new ChmiFilterableSelectionModel<String>(model, new IRowSelectionFilter<String>() {
            public boolean isSelectable(String toBeSelected, List<String> alreadySelected) {
                return alreadySelected.isEmpty() && !toBeSelected.equals("b");
            }
        }));

        // Selecting "b" on its own is refused, leaving nothing selected.
        table.getSelectionModel().setSelectionInterval(1, 1);
        assertTrue(model.getSelection().isEmpty());
        // Over rows 0 to 2, "a" is accepted first. "b" is refused by name, and "c" is refused
        // because "a" is already selected.
        table.getSelectionModel().setSelectionInterval(0, 2);
        assertEquals(Arrays.asList("a"), model.getSelection());
        // Adding row 2 is refused while "a" stays selected.
        table.getSelectionModel().addSelectionInterval(2, 2);
        assertFalse(table.isRowSelected(2));
    }

    @Test
    public void cellsAreEditableOnlyOnceTheModelIsAndWhereTheSubclassAllows() {
        // Editing is allowed only on rows not marked as past, and only once the model has been
        // made editable.
        final SuspensionPeriodTableModel model = new SuspensionPeriodTableModel(new JTable());
        final SuspensionPeriod past = new SuspensionPeriod();
        past.setIsInThePast(true);
        model.setContent(new SuspensionPeriod[] { past, new SuspensionPeriod() });

        // Before setEditable(true), no cell is editable, not even one in a current row.
        assertFalse(model.isCellEditable(1, 0));
        model.setEditable(true);
        assertTrue(model.isCellEditable(1, 0));
        // The past row stays read-only while the model is editable.
        assertFalse(model.isCellEditable(0, 0));
        model.setEditable(false);
        assertFalse(model.isCellEditable(1, 0));
    }
}
