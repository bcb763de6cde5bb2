/*
 * Writes Integer list items as a zero-padded hour. Any other item, null included, is passed
 * unchanged to the default rendering.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an Integer hour of the day as "HH:00" (7 gives "07:00").
 */
public class HourListCellRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // %02d pads single digits to two: 7 gives "07:00" and 23 gives "23:00".
        final Object text = value instanceof Integer ? String.format("%02d:00", (Integer) value) : value;
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
