/*
 * Builds the route proposal screen, stacked in two nested vertical split panes: a form of query
 * options, then an original-route table, a table of proposed routes and an error table. The
 * constructor calls the three create methods. Each one both builds a sub-panel and assigns the
 * fields for its widgets, so every field is set once construction finishes. The panel reads no
 * values and registers no listeners; callers reach the check boxes, text fields, button and tables
 * through the getters.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import selveria.cfmu.chmi.view.StdTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RouteProposalPanel
        extends JPanel {

    private static final long serialVersionUID = 6741571338649847948L;
    /**
     * All widget fields are assigned inside the create methods rather than at declaration, and
     * stay null until the constructor has called them.
     */
    private JCheckBox radCompliantCheckBox;
    private JCheckBox useF15CheckBox;
    private JCheckBox allowDctCheckBox;
    private StdTextField viaPointTextField;
    private StdTextField avoidPointTextField;
    private StdTextField viaAirspaceTextField;
    private StdTextField avoidAirspaceTextField;
    private StdTextField frozenAdepTextField;
    private StdTextField frozenAdesTextField;
    private StdTextField maxNbOfRoutesTextField;
    private JButton proposeRoutesButton;
    private JTable errorTable;
    private JTable routeTable;
    private JTable originalRouteTable;

    public RouteProposalPanel() {
        super(new BorderLayout());

        // The lower split puts the route tables above the error table and gives the route side 70%
        // of any extra height.
        JSplitPane lowerSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        lowerSplitPane.setResizeWeight(0.7);
        lowerSplitPane.setOneTouchExpandable(true);
        lowerSplitPane.setDividerSize(10);
        lowerSplitPane.setTopComponent(createRoutePanel());
        lowerSplitPane.setBottomComponent(createErrorPanel());

        // The outer split gives only 10% of extra height to the query form and the rest to the
        // tables; both splits show one-touch arrows for collapsing a side.
        JSplitPane mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        mainSplitPane.setResizeWeight(0.1);
        mainSplitPane.setOneTouchExpandable(true);
        mainSplitPane.setDividerSize(10);
        mainSplitPane.setTopComponent(createQueryPanel());
        mainSplitPane.setBottomComponent(lowerSplitPane);

        add(mainSplitPane, BorderLayout.CENTER);

        setPreferredSize(new Dimension(850, 600));

    }

    /**
     * Returns a panel with the original-route table in a fixed strip at the top and the
     * proposed-routes table filling the rest. Each table has a caption label and its own scroll
     * pane. Assigns routeTable and originalRouteTable.
     */
    private JPanel createRoutePanel() {
        // Create a panel that uses BorderLayout.
        JPanel bigPanel = new JPanel(new BorderLayout());
        JPanel panel = new JPanel(new BorderLayout());

        routeTable = new JTable();
        // Proposed-route rows are 64 pixels high, original-route rows 40.
        routeTable.setRowHeight(64);

        JScrollPane scrollPane = new JScrollPane(routeTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        panel.add(new JLabel("  Proposed Routes:"),
                BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);

        JPanel panelOriginal = new JPanel(new BorderLayout());
        originalRouteTable = new JTable();
        originalRouteTable.setRowHeight(40);

        JScrollPane scrollPane2 = new JScrollPane(originalRouteTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        panelOriginal.add(new JLabel("  Original Route:"),
                BorderLayout.NORTH);
        panelOriginal.add(scrollPane2, BorderLayout.CENTER);

        // Equal minimum, preferred and maximum sizes keep the original-route strip at 100 pixels
        // high. BorderLayout's NORTH slot uses the preferred height, so all extra height goes to
        // the proposed routes in CENTER.
        panelOriginal.setMinimumSize(new Dimension(850, 100));
        panelOriginal.setPreferredSize(new Dimension(850, 100));
        panelOriginal.setMaximumSize(new Dimension(850, 100));

        bigPanel.add(panel, BorderLayout.CENTER);
        bigPanel.add(panelOriginal, BorderLayout.NORTH);

        return bigPanel;
    }

    /**
     * Returns the error table in a scroll pane that fills the panel, and assigns errorTable.
     */
    private JPanel createErrorPanel() {
        // Create a panel that uses BorderLayout.
        JPanel panel = new JPanel(new BorderLayout());
        errorTable = new JTable();
        JScrollPane scrollPane = new JScrollPane(errorTable,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Builds the query form with swing-layout's GroupLayout: a column of labels, a column of
     * inputs and a hint label to their right. Assigns every check box, text field and button
     * field.
     */
    private JPanel createQueryPanel() {
        JPanel mainPanel = new JPanel();

        radCompliantCheckBox = new JCheckBox("RAD Compliant");

        // Clearing the check box border and margin lets its box line up with the left edges of the
        // text fields in the same column.
        radCompliantCheckBox.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0));
        radCompliantCheckBox.setMargin(new Insets(0,0,0,0));

        useF15CheckBox = new JCheckBox("Use F15");

        useF15CheckBox.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0));
        useF15CheckBox.setMargin(new Insets(0,0,0,0));

        allowDctCheckBox = new JCheckBox("Allow DCT");

        allowDctCheckBox.setBorder( BorderFactory.createEmptyBorder(0, 0, 0, 0));
        allowDctCheckBox.setMargin(new Insets(0,0,0,0));
        // Allow DCT is built and added to the layout groups like the other check boxes but hidden,
        // so it is not shown until a caller makes it visible.
        allowDctCheckBox.setVisible(false);

        JLabel viaPointLabel = new JLabel("Via POINT(s) :");

        viaPointTextField = new StdTextField(128, 10);

        JLabel avoidPointLabel = new JLabel("Avoid POINT(s) :");
        avoidPointTextField = new StdTextField(128, 10);

        JLabel viaAirspaceLabel = new JLabel("Via AIRSPACE(s) :");
        viaAirspaceTextField = new StdTextField(128, 10);

        JLabel avoidAirspaceLabel = new JLabel("Avoid AIRSPACE(s) :");
        avoidAirspaceTextField = new StdTextField(128, 10);
        // Hint label; the layouts below put it to the right of the input column, on the baseline
        // of the via-point row.
        JLabel separateBySpaceLabel = new JLabel("Use space as separator");

        JLabel frozenPortionLabel = new JLabel("Frozen Portion :");
        frozenAdepTextField = new StdTextField(5, 10);

        JLabel adepLabel = new JLabel("ADEP -");

        JLabel slashLabel = new JLabel("/");

        frozenAdesTextField = new StdTextField(5, 10);
        JLabel adesLabel = new JLabel("- ADES");

        JLabel maxNbRoutesLabel = new JLabel("Max. nb of routes :");

        maxNbOfRoutesTextField = new StdTextField(2, 0);
        // Right alignment puts the typed route count against the right edge of its 24-pixel-wide
        // field.
        maxNbOfRoutesTextField.setHorizontalAlignment(SwingConstants.RIGHT);

        proposeRoutesButton = new JButton("Propose Routes");
        proposeRoutesButton.setText("Propose Routes");

        // In swing-layout, add(min, pref, max) with three numbers inserts a fixed gap.
        // PREFERRED_SIZE, n, PREFERRED_SIZE pins a component to n pixels, or to its own preferred
        // size when n is -1, the default-size marker.
        GroupLayout layout = new GroupLayout(mainPanel);
        mainPanel.setLayout(layout);
        // Horizontally the order is a container gap, the label column, a related gap, the input
        // column, a 12-pixel gap and the hint label. The trailing gap may grow to Short.MAX_VALUE,
        // so extra width collects on the right instead of stretching fields. The inner group,
        // built with resizable false, keeps the check box row, the count-and-button row and the
        // four 450-pixel text fields at preferred width. The ADEP/ADES row shares that input
        // column, while the Frozen Portion label stays in the label column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(viaPointLabel)
                    .add(avoidPointLabel)
                    .add(viaAirspaceLabel)
                    .add(avoidAirspaceLabel)
                    .add(frozenPortionLabel)
                    .add(maxNbRoutesLabel))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                        .add(layout.createSequentialGroup()
                            .add(radCompliantCheckBox)
                            .add(25, 25, 25)
                            .add(useF15CheckBox)
                            .add(25, 25, 25)
                            .add(allowDctCheckBox))
                        .add(layout.createSequentialGroup()
                            .add(maxNbOfRoutesTextField, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                            .add(300, 300, 300)
                            .add(proposeRoutesButton))
                        .add(viaPointTextField, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
                        .add(avoidPointTextField, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
                        .add(viaAirspaceTextField, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
                        .add(avoidAirspaceTextField, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(adepLabel)
                        .add(12, 12, 12)
                        .add(frozenAdepTextField, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .add(19, 19, 19)
                        .add(slashLabel, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                        .add(12, 12, 12)
                        .add(frozenAdesTextField, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .add(12, 12, 12)
                        .add(adesLabel)))
                .add(12, 12, 12)
                .add(separateBySpaceLabel)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        // Vertically each form row is a BASELINE group, so labels, fields and the hint text share
        // one text baseline. From the check box row down to the count row, the rows are spaced 7
        // pixels, three related gaps, then 5 and 5 pixels, with 12 pixels and a container gap
        // below. Every text field is pinned to its preferred height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(useF15CheckBox)
                            .add(radCompliantCheckBox)
                            .add(allowDctCheckBox))
                        .add(7, 7, 7)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(viaPointLabel)
                            .add(viaPointTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(separateBySpaceLabel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(avoidPointLabel)
                            .add(avoidPointTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(viaAirspaceLabel)
                            .add(viaAirspaceTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(avoidAirspaceLabel)
                            .add(avoidAirspaceTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .add(5, 5, 5)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(frozenPortionLabel)
                            .add(adepLabel)
                            .add(frozenAdepTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(slashLabel)
                            .add(frozenAdesTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(adesLabel))
                        .add(5, 5, 5)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(maxNbOfRoutesTextField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(maxNbRoutesLabel)
                            .add(proposeRoutesButton))
                        .add(12, 12, 12)))
                .addContainerGap())
        );
        return mainPanel;
    }

    /**
     * @return the allowDctCheckBox
     */
    public JCheckBox getAllowDctCheckBox() {
        return allowDctCheckBox;
    }

    /**
     * Each getter returns the live component built in the constructor, so changes made through it
     * act on the widget that is displayed.
     */
    public StdTextField getAvoidAirspaceTextField() {
        return avoidAirspaceTextField;
    }

    public StdTextField getAvoidPointTextField() {
        return avoidPointTextField;
    }

    public JTable getErrorTable() {
        return errorTable;
    }

    public StdTextField getFrozenAdepTextField() {
        return frozenAdepTextField;
    }

    public StdTextField getFrozenAdesTextField() {
        return frozenAdesTextField;
    }

    public StdTextField getMaxNbOfRoutesTextField() {
        return maxNbOfRoutesTextField;
    }

    public JButton getProposeRoutesButton() {
        return proposeRoutesButton;
    }

    /**
     * @return the radCompliantCheckBox
     */
    public JCheckBox getRadCompliantCheckBox() {
        return radCompliantCheckBox;
    }

    /**
     * The proposed-routes table fills the centre of the route panel and starts with an empty
     * default model.
     */
    public JTable getRouteTable() {
        return routeTable;
    }

    /**
     * @return the originalRouteTable
     */
    public JTable getOriginalRouteTable() {
        // The original-route table sits in the fixed 100-pixel strip above the proposed routes.
        return originalRouteTable;
    }

    /**
     * @return the useF15CheckBox
     */
    public JCheckBox getUseF15CheckBox() {
        return useF15CheckBox;
    }

    public StdTextField getViaAirspaceTextField() {
        return viaAirspaceTextField;
    }

    /**
     * The via-point field is the row beside which the hint label asks for spaces as separators;
     * the four point and airspace fields share the 450-pixel width.
     */
    public StdTextField getViaPointTextField() {
        return viaPointTextField;
    }

}
