package selveria.cfmu.chmi.view.flight.renderer;

import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * Supplies the border for one table cell, given the row's object and the cell's view position.
 */
public interface BorderProvider<T> {

    /**
     * @param object
     * @param table
     * @param row
     * @param column
     * @return border to use
     */
    Border getBorder(T object, final JTable table, int row, int column);
}
