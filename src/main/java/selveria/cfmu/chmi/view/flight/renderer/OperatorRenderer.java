/*
 * Renders the Operator items of a list or combo box by their name, in bold italics when the
 * operator is logged on. A null item renders as an empty entry.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import selveria.cfmu.cua.domain.flight.shared.Operator;

/**
 * Shows an operator by its name, in bold italics when it is logged on.
 */
public class OperatorRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Items must be Operator or null; any other type throws ClassCastException.
        final Operator operator = (Operator) value;
        Component component = super.getListCellRendererComponent(list, operator != null ? operator.getName() : "",
                index, isSelected, cellHasFocus);
        if (operator != null && operator.isLoggedOn()) {
            // The font is derived from the one the default renderer has just set from the list.
            // Because that renderer resets the font on each call, the bold italic does not carry
            // over to the next item.
            component.setFont(component.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        }
        return component;
    }
}
