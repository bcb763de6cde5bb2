package selveria.cfmu.chmi.view.flightPlanHistory;

import selveria.cfmu.chmi.view.flight.rpl.HistoryPanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The history of a flight plan: a status line (the history's header) above the events' table and
 * the text of the selected event.
 */
public class FlightPlanHistoryPanel extends HistoryPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel statusLabel = new JLabel(" ");

    public FlightPlanHistoryPanel() {
        statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 4, 4));
        add(statusLabel, BorderLayout.NORTH);
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }
}
