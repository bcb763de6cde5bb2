/*
 * Builds a panel with a titled border holding a non-editable monospaced text area in a scroll
 * pane, with a status label under it. Callers fill in the text and the status through the two
 * getters.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A read-only text of a flight plan (its data, its original messages) under a title, with a
 * status line below it.
 */
public class FlightPlanTextPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * The 15 rows by 72 columns give the area's preferred size inside the scroll pane.
     */
    private final JTextArea textArea = new JTextArea(15, 72);
    /**
     * The label starts as a single space rather than empty, so it keeps one line's height before
     * any status is set.
     */
    private final JLabel statusLabel = new JLabel(" ");

    public FlightPlanTextPanel(String title) {
        super(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        textArea.setEditable(false);
        // A monospaced font keeps column-aligned text lined up.
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        add(new JScrollPane(textArea), BorderLayout.CENTER);
        statusLabel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
        add(statusLabel, BorderLayout.SOUTH);
    }

    public JTextArea getTextArea() {
        return textArea;
    }

    public JLabel getStatusLabel() {
        return statusLabel;
    }
}
