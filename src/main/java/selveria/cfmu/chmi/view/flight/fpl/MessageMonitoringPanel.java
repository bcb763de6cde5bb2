/*
 * Builds a message-monitoring view as a plain holder object rather than a component. The
 * constructor assembles a JPanel, reachable through getMessagesPanel, that puts a scrolled table
 * above a fixed bar of Add New and Save buttons in a vertical split pane. The table and buttons
 * are exposed through getters so other code can fill the table and attach actions.
 */
package selveria.cfmu.chmi.view.flight.fpl;

import selveria.cfmu.chmi.model.flight.FPServer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

public class MessageMonitoringPanel {
    private JTable messagesTable = new JTable();

    private JPanel messagesPanel;

    private JButton addNew;

    private JButton save;

    public MessageMonitoringPanel(FPServer server) {

        messagesTable.setName("tblMessages");
        // Every row is drawn 130 pixels high; the table is created with an empty default model, so
        // its content comes from whatever model is set later.
        messagesTable.setRowHeight(130);

        messagesPanel = new JPanel(new BorderLayout());

        // configuration
        JPanel view2 = new JPanel(new BorderLayout());
        JScrollPane pane2 = new JScrollPane(messagesTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        view2.add(pane2, BorderLayout.CENTER);
        addNew = new JButton("Add New");
        // Equal minimum, preferred and maximum sizes fix each button at 90x25; the FlowLayout bar
        // places components at their preferred size.
        addNew.setMaximumSize(new Dimension(90, 25));
        addNew.setMinimumSize(new Dimension(90, 25));
        addNew.setPreferredSize(new Dimension(90, 25));
        addNew.setName("btnAddNew");

        save = new JButton("Save");
        save.setMaximumSize(new Dimension(90, 25));
        save.setMinimumSize(new Dimension(90, 25));
        save.setPreferredSize(new Dimension(90, 25));
        save.setName("btnSave");

        JPanel view3 = new JPanel(new FlowLayout(FlowLayout.LEADING));
        view3.setPreferredSize(new Dimension(1000, 40));
        view3.setMinimumSize(new Dimension(1000, 40));
        view3.setMaximumSize(new Dimension(1000, 40));

        view3.add(addNew);

        view3.add(save);

        JSplitPane splitPaneBottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 1.0 gives all extra height to the table side, so the 40-pixel button
        // bar keeps its size when the window grows.
        splitPaneBottom.setResizeWeight(1.0);
        splitPaneBottom.setOneTouchExpandable(false);
        splitPaneBottom.setDividerSize(10);
        splitPaneBottom.setTopComponent(view2);
        splitPaneBottom.setBottomComponent(view3);

        messagesPanel.add(splitPaneBottom, BorderLayout.CENTER);
    }

    public JTable getMessagesTable() {
        return messagesTable;
    }

    public JPanel getMessagesPanel() {
        return messagesPanel;
    }

    public JButton getAddNew() {
        return addNew;
    }

    public JButton getSave() {
        return save;
    }

}
