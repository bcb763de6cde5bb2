/*
 * Lays out a query screen for reprocessor log entries: a results table above a criteria area with
 * an RPL Status selector, a Max Hits selector, and Query and Reset buttons. Nothing is loaded or
 * wired here. The table has no model of its own, and both combo boxes and the criteria panel start
 * empty, so the caller fills them and attaches listeners through the getters. A vertical split
 * pane separates the table from the query controls and gives the table any extra height.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import selveria.cfmu.cua.domain.flight.rpl.RplReprocessStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

public class ReprocessorLogPanel extends JPanel {

    private static final long serialVersionUID = 7975106435782419001L;

    private final JTable table;
    private final JPanel criteriaPanel;
    private final JComboBox<RplReprocessStatus> statusCbox;
    private final JComboBox<Integer> maxHitCbox;
    private final JButton queryButton;
    private final JButton resetButton;

    public ReprocessorLogPanel() {
        super(new BorderLayout());

        table = new JTable();

        // table scroll pane
        JScrollPane tablePane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The split pane honours this minimum when the divider is dragged, so the table keeps at
        // least 200 pixels of height unless it is collapsed with the one-touch arrows.
        tablePane.setMinimumSize(new Dimension(100, 200));

        // criteria panel
        criteriaPanel = new JPanel(new BorderLayout());
        // No children are added to the criteria panel here. It sits in the centre of the query
        // panel above the two control rows and is handed out by getCriteriaPanel.
        criteriaPanel.setBorder(BorderFactory.createEtchedBorder());

        // go panel
        statusCbox = new JComboBox<RplReprocessStatus>();
        maxHitCbox = new JComboBox<Integer>();
        queryButton = new JButton("Query");
        resetButton = new JButton("Reset");
        JPanel upperRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        upperRowPanel.add(new JLabel("RPL Status"));
        upperRowPanel.add(statusCbox);
        JPanel lowerRowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        lowerRowPanel.add(new JLabel("Max Hits"));
        lowerRowPanel.add(maxHitCbox);
        lowerRowPanel.add(queryButton);
        lowerRowPanel.add(resetButton);

        // GridLayout(2, 1) gives both rows the same height, the taller of their two preferred
        // heights.
        JPanel rowPanel = new JPanel(new GridLayout(2, 1));
        rowPanel.add(upperRowPanel);
        rowPanel.add(lowerRowPanel);

        JPanel queryPanel = new JPanel(new BorderLayout());
        queryPanel.add(criteriaPanel, BorderLayout.CENTER);
        queryPanel.add(rowPanel, BorderLayout.SOUTH);

        // main panel
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(tablePane);
        splitPane.setBottomComponent(queryPanel);
        splitPane.setOneTouchExpandable(true);
        // A resize weight of 1.0 sends all extra height to the table when the panel grows, while
        // the query controls keep their size.
        splitPane.setResizeWeight(1.0);

        add(splitPane, BorderLayout.CENTER);

        // desired size
        setPreferredSize(new Dimension(700, 500));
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

    public JComboBox<RplReprocessStatus> getStatusCbox() {
        return statusCbox;
    }

    public JTable getTable() {
        return table;
    }

}
