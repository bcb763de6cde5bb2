/*
 * Builds the RPL query screen: a results table on top and, below a split divider, an empty
 * criteria panel plus two rows of controls. The rows hold a status selector, Aoro and Aoa fields,
 * an RPLO button, a Max Hits selector, a count-only check box, and Query, Save As File, Save As
 * Submission and Reset buttons. Only layout is done here: the table has no model, the combo boxes
 * hold no items and no listeners are attached. The controlling code fills and wires every control
 * through the getters, and the split pane's resize weight keeps extra height with the table.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.chmi.view.StdTextField;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

public class RplListPanel extends JPanel {

    private static final long serialVersionUID = -6992405725317834505L;

    private final JTable table;
    private final JPanel criteriaPanel;
    private final JComboBox<RplRfpdStatus> statusCbox;
    private final StdTextField aoroField;
    private final StdTextField aoaField;
    private final JComboBox<Integer> maxHitCbox;
    private final JCheckBox countCbox;
    private final JButton queryButton;
    private final JButton saveAsFileButton;
    private final JButton saveAsSubButton;
    private final JButton resetButton;
    private final JButton rploButton;

    public RplListPanel() {
        super(new BorderLayout());

        table = new JTable();

        // table scroll pane
        JScrollPane tablePane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The split pane keeps the table at least 200 pixels tall when the divider is dragged.
        // Only the one-touch arrows can collapse it further.
        tablePane.setMinimumSize(new Dimension(100, 200));

        // criteria panel
        criteriaPanel = new JPanel(new BorderLayout());
        // The criteria panel gets no children here. It is exposed by getCriteriaPanel and shown in
        // the centre of the query panel above the two control rows.
        criteriaPanel.setBorder(BorderFactory.createEtchedBorder());
        statusCbox = new JComboBox<RplRfpdStatus>();
        // The Aoro and Aoa fields are set up the same way and differ only in their first and third
        // constructor arguments, 7 versus 3.
        aoroField = new StdTextField(7, 10, 7, true);
        aoroField.setAutoJumpToNextFocusable(true);
        aoaField = new StdTextField(3, 10, 3, true);
        aoaField.setAutoJumpToNextFocusable(true);
        maxHitCbox = new JComboBox<Integer>();
        countCbox = new JCheckBox("if checked, return only the count of retrieved flight plans");
        countCbox.setAlignmentX(JCheckBox.RIGHT_ALIGNMENT);
        queryButton = new JButton("Query");
        saveAsFileButton = new JButton("Save As File");
        saveAsSubButton = new JButton("Save As Submission");
        resetButton = new JButton("Reset");
        rploButton = new JButton("RPLO");

        JPanel upperRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        upperRowPanel.add(new JLabel("RPL Status"));
        upperRowPanel.add(statusCbox);
        // The trailing spaces widen these labels under FlowLayout, pushing the fields after them
        // further right.
        upperRowPanel.add(new JLabel("Aoro     "));
        upperRowPanel.add(aoroField);
        upperRowPanel.add(rploButton);

        upperRowPanel.add(new JLabel("Aoa      "));
        upperRowPanel.add(aoaField);

        JPanel lowerRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        lowerRowPanel.add(new JLabel("Max Hits"));
        lowerRowPanel.add(maxHitCbox);
        // A two-space label serves only as a spacer between the Max Hits selector and the count
        // check box.
        lowerRowPanel.add(new JLabel("  "));
        lowerRowPanel.add(countCbox);
        lowerRowPanel.add(queryButton);
        lowerRowPanel.add(saveAsFileButton);
        lowerRowPanel.add(saveAsSubButton);
        lowerRowPanel.add(resetButton);

        // GridLayout(2, 1) makes both control rows as tall as the taller one.
        JPanel rowPanel = new JPanel(new GridLayout(2, 1));
        rowPanel.add(upperRowPanel);
        rowPanel.add(lowerRowPanel);

        JPanel queryPanel = new JPanel(new BorderLayout());
        queryPanel.add(criteriaPanel, BorderLayout.CENTER);
        queryPanel.add(rowPanel, BorderLayout.SOUTH);

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(tablePane);
        splitPane.setBottomComponent(queryPanel);
        splitPane.setOneTouchExpandable(true);
        // A resize weight of 1.0 hands all extra height to the table when the panel grows, so the
        // query rows keep their preferred size.
        splitPane.setResizeWeight(1.0);

        add(splitPane, BorderLayout.CENTER);

        // desired size
        setPreferredSize(new Dimension(870, 430));
    }

    public StdTextField getAoaField() {
        return aoaField;
    }

    public StdTextField getAoroField() {
        return aoroField;
    }

    public JCheckBox getCountCbox() {
        return countCbox;
    }

    public JPanel getCriteriaPanel() {
        return criteriaPanel;
    }

    public JComboBox<Integer> getMaxHitCbox() {
        return maxHitCbox;
    }

    public JButton getQueryButton() {
        return queryButton;
    }

    public JButton getResetButton() {
        return resetButton;
    }

    public JButton getSaveAsFileButton() {
        return saveAsFileButton;
    }

    public JButton getSaveAsSubButton() {
        return saveAsSubButton;
    }

    public JComboBox<RplRfpdStatus> getStatusCbox() {
        return statusCbox;
    }

    public JTable getTable() {
        return table;
    }

    public JButton getRploButton() {
        return rploButton;
    }

}
