/*
 * Draws a FlightErrorData cell as its error message with its tooltip. The background is the AIRAC
 * preference colour for ELTAirac or EOBDTAirac, the anomaly colour for any other reason except
 * NoHighlight (a null reason included), and white otherwise. The value must be a FlightErrorData,
 * or the cast fails.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.cua.domain.flight.ifps.ErrorHighlightReason;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FlightErrorDataRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = -872787300334449029L;

    public FlightErrorDataRenderer() {
    }

    /** {@inheritDoc} */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        final FlightErrorData data = (FlightErrorData) value;
        // The superclass first sets the text from the value's toString, and the next line replaces
        // it with the message.
        final JLabel c = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        c.setText(data.getErrorMessage());
        c.setToolTipText(data.getTooltipText());
        // Setting the background for every cell overrides the selection colour the superclass
        // applied, so selection is not visible in this column.
        if (data.getHighlightReason() == ErrorHighlightReason.ELTAirac || data.getHighlightReason() == ErrorHighlightReason.EOBDTAirac) {
            c.setBackground(PreferenceService.getValue(FPLPreferences.EDITOR_ERROR_AIRAC_COLOR));
        } else if (data.getHighlightReason() != ErrorHighlightReason.NoHighlight) {
            c.setBackground(PreferenceService.getValue(FPLPreferences.EDITOR_ERROR_ANOMALY_COLOR));
        } else {
            c.setBackground(Color.WHITE);
        }
        return c;
    }
}
