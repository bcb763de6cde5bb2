/*
 * Renders a table cell as a centred icon when its value is true, and as a blank cell for false,
 * null or any other value.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an icon, centred, in the cells whose value is true, and nothing in the others.
 */
public class BooleanIconRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final Icon icon;

    public BooleanIconRenderer(Icon icon) {
        this.icon = icon;
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Null is passed in place of the value so the label carries no text, only the icon.
        // Selection and focus colours still come from the superclass.
        final JLabel c = (JLabel) super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        // Boolean.TRUE.equals treats null and non-Boolean values as false.
        c.setIcon(Boolean.TRUE.equals(value) ? icon : null);
        return c;
    }
}
