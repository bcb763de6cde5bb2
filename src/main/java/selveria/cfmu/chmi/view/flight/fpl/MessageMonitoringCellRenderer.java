/*
 * Renders each table cell with one shared MessageMonitoringCellPanel, reloading it from the cell's
 * MonitoringMatch on every call and returning that same instance.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import selveria.cfmu.cua.domain.flight.ifps.MonitoringMatch;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class MessageMonitoringCellRenderer implements TableCellRenderer {

    /** The panel to render */
    MessageMonitoringCellPanel thePanel = new MessageMonitoringCellPanel();

    /** {@inheritDoc} */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // A null value leaves the panel showing the previously rendered content.
        thePanel.setMonitoringMatch((MonitoringMatch) value);
        return thePanel;
    }
}
