/*
 * Frames each run of adjacent rows whose submission keys the comparator treats as equal, but only
 * while sortingOnRelatedSubmissions is on. Otherwise every cell gets null, meaning no border. Left
 * and right edges come from the column position. Top and bottom edges come from comparing the
 * row's key with the keys of the rows above and below. One border instance is mutated and returned
 * on every call.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import selveria.cfmu.chmi.task.flight.rpl.SubmissionRelatedKeyComparator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.border.Border;

public class RplSubmissionBorderProvider implements BorderProvider<SubmissionSummary> {

    private static final SubmissionRelatedKeyComparator comparator = new SubmissionRelatedKeyComparator();

    private RplLineBorder border;
    private boolean sortingOnRelatedSubmissions;

    public RplSubmissionBorderProvider(final Color color) {
        this.border = new RplLineBorder(color, 2);
        this.sortingOnRelatedSubmissions = false;
    }


    /**
     * Until this is set to true, getBorder returns null for every cell.
     */
    public void setSortingOnRelatedSubmissions(final boolean sortingOnRelatedSubmissions) {
        this.sortingOnRelatedSubmissions = sortingOnRelatedSubmissions;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public Border getBorder(final SubmissionSummary object, final JTable table, final int row, final int column) {
        if (!this.sortingOnRelatedSubmissions) {
            return null;
        }

        @SuppressWarnings("unchecked")
        final ChmiSortableTableModel<SubmissionSummary> model = (ChmiSortableTableModel<SubmissionSummary>) table.getModel();
        // These are the table's view counts, matching the view rows used to fetch neighbours
        // below.
        final int rowCount = table.getRowCount();
        final int colCount = table.getColumnCount();

        // Border type bit mask: 1 top, 2 bottom, 4 left, 8 right.
        int type = 0;

        // Calculate if line is to be left or right.
        if (column == 0) {
            type |= RplLineBorder.LEFT;
        }
        if (column == colCount - 1) {
            type |= RplLineBorder.RIGHT;
        }

        // Neighbours are read through view rows, so groups follow the order on screen. The first
        // row has no previous key and the last has no next, so those comparisons are made against
        // null.
        final SubmissionKey previous = row > 0 ? model.getObjectAtVisibleRow(row - 1).getKey() : null;
        final SubmissionKey current = object.getKey();
        final SubmissionKey next = row < rowCount - 1 ? model.getObjectAtVisibleRow(row + 1).getKey() : null;

        // Calculate if top and bottom line is to be drawn.
        if (comparator.compare(current, previous) != 0) {
            type |= RplLineBorder.TOP;
        }

        if (comparator.compare(current, next) != 0) {
            type |= RplLineBorder.BOTTOM;
        }

        this.border.setType(type);
        return this.border;
    }

}
