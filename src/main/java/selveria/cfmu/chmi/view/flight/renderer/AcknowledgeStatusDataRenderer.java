/*
 * Draws an AcknowledgeStatusData cell as an icon with no text, and sets the background from the
 * highlight reason. The cell value must be an AcknowledgeStatusData, or the cast fails. A null
 * status makes the switch throw NullPointerException.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.cua.domain.flight.ifps.ErrorHighlightReason;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AcknowledgeStatusDataRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = -2553292317985951060L;

    private final Icon acknowledgedIcon;
    private final Icon acknowledgeableIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/ignaroble.gif");

    public AcknowledgeStatusDataRenderer() {
        this.acknowledgedIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/ignared.gif");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        final AcknowledgeStatusData data = (AcknowledgeStatusData) value;
        // Passing null instead of the value leaves the label text empty, so only the icon shows.
        final JLabel c = (JLabel) super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        switch (data.getAckStatus()) {
        case ACKNOWLEDGEABLE:
            c.setIcon(this.acknowledgeableIcon);
            break;
        case ACKNOWLEDGED:
            c.setIcon(this.acknowledgedIcon);
            break;
        // The icon is cleared explicitly because the superclass hands back the same label for
        // every cell. Without this, an icon from a previously drawn cell would carry over.
        case NOT_ACKNOWLEDGED:
            c.setIcon(null);
            break;
        default:
            // Do nothing.
            break;
        }
        // Both AIRAC reasons take the AIRAC colour. Any other reason except NoHighlight, including
        // a null reason, takes the anomaly colour.
        if (data.getHighlightReason() == ErrorHighlightReason.ELTAirac || data.getHighlightReason() == ErrorHighlightReason.EOBDTAirac) {
            c.setBackground(PreferenceService.getValue(FPLPreferences.EDITOR_ERROR_AIRAC_COLOR));
        } else if (data.getHighlightReason() != ErrorHighlightReason.NoHighlight) {
            c.setBackground(PreferenceService.getValue(FPLPreferences.EDITOR_ERROR_ANOMALY_COLOR));
        } else {
            // Every branch overwrites the background the superclass chose from isSelected, so
            // selected rows show no selection colour in this column.
            c.setBackground(Color.WHITE);
        }
        return c;
    }
}
