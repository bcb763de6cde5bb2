/*
 * Default BorderProvider that draws a 2 px blue line, choosing the edges for each cell from its
 * row and column position. One border instance is mutated and returned for every cell, so a
 * returned border is only valid until the next call.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * Border types are bit masks: 1 top, 2 bottom, 4 left, 8 right.
 *
 * @param <T>
 */
class DefaultCellBorderProvider<T> implements BorderProvider<T> {

    private final RplLineBorder border;
    
    public DefaultCellBorderProvider() {
        this.border = new RplLineBorder(Color.blue, 2);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Border getBorder(final T object, final JTable table, final int row, final int column) {
        // The type is a sum of edge bits. For example, the first column in the first row gets 5
        // (top 1 plus left 4). In the last row it gets 6 (bottom 2 plus left 4). The last column
        // uses 9 and 10 the same way, with right (8) in place of left.
        if (column == 0) {
            // Row 0 is tested before the last row, so in a one-row table the first cell gets 5,
            // with no bottom edge.
            if (row == 0) {
                this.border.setType(5);
            }
            else if (row == table.getModel().getRowCount() -1){
                this.border.setType(6);
            }
            else {
                this.border.setType(4);
            }
        }
        else if (column == table.getColumnCount() -1) {
            if (row == 0) {
                this.border.setType(9);
            }
            else if (row == table.getModel().getRowCount() - 1) {
                this.border.setType(10);
            }
            else {
                this.border.setType(8);
            }
        }
        else if (row == 0) {
            this.border.setType(1);
        }
        else if (row == table.getRowCount() - 1) {
            this.border.setType(2);
        }
        else {
            this.border.setType(15);
        }
        return this.border;
    }

}
