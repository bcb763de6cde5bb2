package selveria.cfmu.chmi.view.flight.renderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import selveria.cfmu.cua.domain.flight.shared.Operator;

/**
 * Shows an operator by its name.
 */
public class OperatorRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        final Operator operator = (Operator) value;
        return super.getListCellRendererComponent(list, operator != null ? operator.getName() : "", index,
                isSelected, cellHasFocus);
    }
}
