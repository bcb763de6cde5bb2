/*
 * Lets callers recolour a rendered cell component from its row object and state.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import java.awt.Component;

import javax.swing.JTable;

public interface RowColorProvider<T> {


    void configure(Component component, T object, JTable table, int row, int column, boolean isSelected, boolean hasFocus);

}
