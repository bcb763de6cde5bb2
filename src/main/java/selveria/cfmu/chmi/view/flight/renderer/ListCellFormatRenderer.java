/*
 * Turns each non-null list or combo box item into text with the given Format before the default
 * list rendering shows it.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import java.awt.Component;
import java.text.Format;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows list or combo box items through a Format; null shows as an empty item.
 */
public class ListCellFormatRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final Format format;

    public ListCellFormatRenderer(Format format) {
        this.format = format;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // The format must accept every non-null item type the list holds, because Format.format
        // throws IllegalArgumentException for an object it cannot format.
        final String text = value != null ? format.format(value) : "";
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
