/*
 * Lays out the association choice: a prompt label at the top, a scrolling table in the centre, and
 * Associate and Cancel buttons at the bottom right. The panel only builds the components. The
 * table's model and the buttons' behaviour are attached by whoever fetches them through the
 * getters.
 */
package selveria.cfmu.chmi.view.associatedFlightPlan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The flight plans a message may associate with: the user picks one and presses Associate, or
 * Cancel.
 */
public class AssociatedFlightPlanPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTable table = new JTable();
    private final JButton associateButton = new JButton("Associate");
    private final JButton cancelButton = new JButton("Cancel");

    public AssociatedFlightPlanPanel() {
        super(new BorderLayout(4, 4));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        // Gives the table a component name that it can be looked up by.
        table.setName("tblAssociatedFlightPlans");

        add(new JLabel("The message matches several flight plans: select the one to associate it with."),
                BorderLayout.NORTH);
        JScrollPane tablePane = new JScrollPane(table);
        // The preferred size is set on the scroll pane, not on the table, so the panel asks for
        // 600 by 200 whatever the number of rows.
        tablePane.setPreferredSize(new Dimension(600, 200));
        add(tablePane, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(associateButton);
        buttons.add(cancelButton);
        add(buttons, BorderLayout.SOUTH);
    }

    public JTable getTable() {
        return table;
    }

    public JButton getAssociateButton() {
        return associateButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }
}
