/*
 * Builds a view for a selected RPL message: the message text and a Refresh button on top, and
 * below them a Corresponding RFPD table, an Associating RFPD table and a read-only status summary.
 * A vertical split pane separates the two halves. The constructor builds components and layout
 * only, with no listeners and no table models. Callers reach every component, and the viewports of
 * both tables' scroll panes, through the getters.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;

public class RplAssociationPanel extends JPanel {

    private static final long serialVersionUID = 2716749036663609462L;

    private final JTextArea messageArea;
    private final JButton refreshButton;
    private final JTable correspondingTable;
    private final JTable associatingTable;
    private final JTextArea statusArea;

    /**
     * These hold the viewports of the two table scroll panes and are set once in the constructor.
     * They are the only way to reach those scroll areas afterwards, because the scroll panes
     * themselves are not kept in fields.
     */
    private JViewport correspondingViewport;
    private JViewport associatingViewport;

    public RplAssociationPanel() {
        super(new BorderLayout());

        // Seven rows by 80 columns sets the message area's preferred size, which is then used as
        // its viewport's minimum size.
        messageArea = new JTextArea(7, 80);
        messageArea.setEditable(false);
        refreshButton = new JButton("Refresh");
        correspondingTable = new JTable();
        associatingTable = new JTable();
        statusArea = new JTextArea(6, 50);
        statusArea.setEditable(false);

        // message panel
        JScrollPane msgPane = new JScrollPane(messageArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The viewport's minimum feeds into the scroll pane's minimum, so dragging the split
        // divider cannot shrink the message area below 7 by 80 characters. Only the one-touch
        // arrows can collapse it.
        msgPane.getViewport().setMinimumSize(messageArea.getPreferredSize());
        JPanel msgPanel = new JPanel(new BorderLayout());
        msgPanel.setBorder(BorderFactory.createTitledBorder("Selected RPL message"));
        msgPanel.add(msgPane, BorderLayout.CENTER);

        // button panel
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        btnPanel.add(refreshButton);

        // top panel
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(msgPanel, BorderLayout.CENTER);
        topPanel.add(btnPanel, BorderLayout.SOUTH);

        // corresponding panel
        JPanel correspPanel = new JPanel(new BorderLayout());
        JScrollPane correspPane = new JScrollPane(correspondingTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Captured here for getCorrespondingViewport, since the scroll pane itself is a local
        // variable.
        correspondingViewport = correspPane.getViewport();
        correspPanel.setBorder(BorderFactory.createTitledBorder("Corresponding RFPD"));
        correspPanel.add(correspPane, BorderLayout.CENTER);

        // association panel
        JPanel assoPanel = new JPanel(new BorderLayout());
        JScrollPane assoPane = new JScrollPane(associatingTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        associatingViewport = assoPane.getViewport();
        assoPanel.setBorder(BorderFactory.createTitledBorder("Associating RFPD"));
        assoPanel.add(assoPane, BorderLayout.CENTER);

        // status panel
        JScrollPane statusPane = new JScrollPane(statusArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // As with the message area, the status viewport's minimum is the 6 by 50 text area's
        // preferred size.
        statusPane.getViewport().setMinimumSize(statusArea.getPreferredSize());
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setBorder(BorderFactory.createTitledBorder("Status summary"));
        statusPanel.add(statusPane, BorderLayout.CENTER);

        // bottom panel
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        // REMAINDER has the value 0 and gridy is RELATIVE, so the three bottom parts stack in
        // column 0 in the order they are added. The starting values, weighty 0 with horizontal
        // fill, apply to the first of them.
        GridBagConstraints gc = new GridBagConstraints(GridBagConstraints.REMAINDER, GridBagConstraints.RELATIVE, 1, 1,
                1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

        // With weighty 0, the corresponding table's box stays at its preferred height.
        bottomPanel.add(correspPanel, gc);
        // GridBagLayout copies constraints on add, so switching to BOTH and weighty 1 affects only
        // the associating table, which then takes all extra height in the bottom half.
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        bottomPanel.add(assoPanel, gc);
        // Resetting to horizontal fill and weighty 0 keeps the status summary at its preferred
        // height beneath the associating table.
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weighty = 0;
        bottomPanel.add(statusPanel, gc);

        // split pane - main panel
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerSize(10);
        splitPane.setTopComponent(topPanel);
        splitPane.setBottomComponent(bottomPanel);
        // A weight of 1.0 gives extra height from resizing to the top message half. The bottom
        // half keeps its size until the divider is moved.
        splitPane.setResizeWeight(1.0);

        add(splitPane, BorderLayout.CENTER);

        // desired size
        setPreferredSize(new Dimension(800, 650));
    }

    public JTable getAssociatingTable() {
        return associatingTable;
    }

    public JTable getCorrespondingTable() {
        return correspondingTable;
    }

    public JTextArea getMessageArea() {
        return messageArea;
    }

    public JButton getRefreshButton() {
        return refreshButton;
    }

    public JTextArea getStatusArea() {
        return statusArea;
    }

    /**
     * @return the correspondingViewport
     */
    public JViewport getCorrespondingViewport() {
        return correspondingViewport;
    }

    /**
     * @return the associatingViewport
     */
    public JViewport getAssociatingViewport() {
        return associatingViewport;
    }

}
