/*
 * Draws an AcknowledgeStatus cell value as an icon only. ACKNOWLEDGEABLE and ACKNOWLEDGED each get
 * their own image, and NOT_ACKNOWLEDGED gets none. The constructors choose whether the icon is
 * centred, and the two-argument form can swap which image goes with each status. The background is
 * left to the superclass, so selection colouring still applies.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import selveria.cfmu.chmi.view.ChmiIconManager;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class AcknowledgeStatusRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = -3911849750737016439L;
    
    private final Icon acknowledgedIcon;
    private final Icon acknowledgeableIcon;

    public AcknowledgeStatusRenderer() {
        // Passing false keeps the label's default leading alignment.
        this(false);
    }

    public AcknowledgeStatusRenderer(final boolean centerIcon) {
        this.acknowledgeableIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/ignaroble.gif");
        this.acknowledgedIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/ignared.gif");
        if (centerIcon) {
            this.setHorizontalAlignment(SwingConstants.CENTER);
        }
    }
    
    /**
     * With iconsSwitched true, the two image resources trade places between the statuses. With
     * false, the mapping is the same as the one-argument constructor.
     */
    public AcknowledgeStatusRenderer(final boolean centerIcon, final boolean iconsSwitched) {
        if (iconsSwitched) {
            this.acknowledgeableIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/ignared.gif");
            this.acknowledgedIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/ignaroble.gif");
        } else {
            this.acknowledgeableIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/ignaroble.gif");
            this.acknowledgedIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/ignared.gif");
        }
        
        if (centerIcon) {
            this.setHorizontalAlignment(SwingConstants.CENTER);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
        // Passing null as the value keeps the label text empty, so only the icon shows.
        final JLabel c = (JLabel) super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        // The value must be an AcknowledgeStatus. Another type throws ClassCastException, and null
        // makes the switch throw NullPointerException.
        switch ((AcknowledgeStatus) value) {
            case ACKNOWLEDGEABLE: {
                c.setIcon(this.acknowledgeableIcon);
                break;
            }
            case ACKNOWLEDGED: {
                c.setIcon(this.acknowledgedIcon);
                break;
            }
            case NOT_ACKNOWLEDGED: {
                // Clearing is required because the same label is reused for every cell, so an
                // earlier cell's icon would otherwise remain.
                c.setIcon(null);
                break;
            }
            default:{
                break;
            }
        }
        return c;
    }

}
