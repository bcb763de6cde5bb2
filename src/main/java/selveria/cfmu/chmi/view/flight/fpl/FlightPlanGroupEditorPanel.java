/*
 * Holds a single JTable inside a scroll pane that scrolls only vertically, with a default size of
 * 500 by 700; callers fill the table through getTable.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

/**
 * Panel that contains the JTable of the proposal group list. 
 * 
 */
public class FlightPlanGroupEditorPanel extends JPanel {

    private static final long serialVersionUID = 5756573269958517483L;

    /**
     * Constructor
     */
    public FlightPlanGroupEditorPanel() {
        super(new BorderLayout());

        // The table field is declared below, but its initializer runs before this constructor
        // body, so it is already set here.
        final JScrollPane sp =
                new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        add(sp, BorderLayout.CENTER);
        setPreferredSize(new Dimension(500, 700));

    }

    private final JTable table = new JTable();

    /**
     * @return the table
     */
    public JTable getTable() {
        return table;
    }

}
