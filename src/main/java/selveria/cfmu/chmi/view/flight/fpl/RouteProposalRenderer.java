package selveria.cfmu.chmi.view.flight.fpl;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a difference of a proposed route against the original one ("+100 (10%)", "-00:12 (-5%)")
 * with the given renderer, in red when the proposal is longer, in green when it is shorter.
 */
public class RouteProposalRenderer implements TableCellRenderer {

    private static final Color LONGER = new Color(176, 0, 0);
    private static final Color SHORTER = new Color(0, 128, 0);

    private final TableCellRenderer renderer;

    public RouteProposalRenderer(TableCellRenderer renderer) {
        this.renderer = renderer;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        final Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        final String text = value != null ? value.toString() : "";
        if (isSelected) {
            c.setForeground(table.getSelectionForeground());
        } else if (text.startsWith("+")) {
            c.setForeground(LONGER);
        } else if (text.startsWith("-")) {
            c.setForeground(SHORTER);
        } else {
            c.setForeground(table.getForeground());
        }
        return c;
    }
}
