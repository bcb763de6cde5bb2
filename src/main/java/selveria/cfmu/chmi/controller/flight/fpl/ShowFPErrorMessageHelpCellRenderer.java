package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.view.flight.renderer.FlightErrorData;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The help cell of an error row: a "?" that opens the documentation page of the error (the
 * column's editor opens it). The tooltip names the error whose page opens.
 */
public class ShowFPErrorMessageHelpCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        final JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        c.setText("?");
        c.setHorizontalAlignment(SwingConstants.CENTER);
        final String message = value instanceof FlightErrorData ? ((FlightErrorData) value).getErrorMessage() : null;
        c.setToolTipText(message != null && message.length() > 0 ? "Documentation of " + message.split(":")[0] : null);
        return c;
    }
}
