package selveria.cfmu.chmi.view.flight.renderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import selveria.cfmu.cua.domain.flight.shared.Operator;

/**
 * Shows an operator by its name, in bold italics when the operator is logged on.
 */
public class OperatorRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        final Operator operator = (Operator) value;
        final Component c = super.getListCellRendererComponent(list, operator != null ? operator.getName() : "",
                index, isSelected, cellHasFocus);
        final boolean loggedOn = operator != null && operator.getLoggedOn();
        c.setFont(list.getFont().deriveFont(loggedOn ? Font.BOLD | Font.ITALIC : Font.PLAIN));
        return c;
    }
}
