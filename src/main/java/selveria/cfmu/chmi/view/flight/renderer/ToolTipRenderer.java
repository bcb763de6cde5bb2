package selveria.cfmu.chmi.view.flight.renderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a cell's text, and the same text as its tooltip so that a cut-off value can be read whole
 * (no tooltip for an empty cell).
 */
public class ToolTipRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        final JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        final String text = value != null ? value.toString() : "";
        c.setToolTipText(text.length() > 0 ? text : null);
        return c;
    }
}
