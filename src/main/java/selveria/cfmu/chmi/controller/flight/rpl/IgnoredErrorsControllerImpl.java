/*
 * Shows an RPL server's ignored-error catalog in a framed two-column table and lets the user
 * select, copy, delete and reload its entries. Reload and delete run as foreground tasks built
 * with the server's ignored-error context. displayErrors loads a list into the table model. Every
 * selection change, every controller state change and every new content passes through
 * refreshViewState, which enables actions from the active flag, the row and selection counts and
 * the user's submissions-management access. The frame is opened, titled and given the action list
 * only on the move from NEW to RUNNING, which also starts the first load.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.task.flight.rpl.DeleteIgnoredErrorsTask;
import selveria.cfmu.chmi.task.flight.rpl.GetIgnoredErrorsTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.cua.domain.flight.rpl.RplIgnoredError;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller that retrieves and displays the list of ignored errors for an RPL server.
 *
 */
public class IgnoredErrorsControllerImpl extends AbstractUIController<IgnoredErrorsControllerStub> implements IgnoredErrorsController {

    private final RPLServer server;
    private final FlightAccessManager accessManager;
    private JPanel view;
    private IgnoredErrorsTableModel model;

    private Action selectAllAction;
    private Action deleteAction;
    private Action refreshAction;
    private Action copyAction;

    /**
     * Holds the four actions in creation order; the frame receives this list as its actions when
     * the controller starts running.
     */
    private final List<Action> actions;

    public IgnoredErrorsControllerImpl(RPLServer server, FlightAccessManager accessManager) {
        this.server = server;
        this.accessManager = accessManager;
        this.actions = new ArrayList<Action>();
        // Order matters: setColors reads the table created by initViewProperties, and
        // refreshViewState needs both the model and the actions, so the view comes first and the
        // state refresh last.
        this.initViewProperties();
        this.setColors();
        this.initActions();
        this.refreshViewState();
    }

    /**
     * View Configuration
     */
    private void initViewProperties() {
        this.view = new JPanel(new BorderLayout());
        ViewConfigurator.configureView(this.view, this.server);

        JTable table = new JTable();
        table.setName("tblIgnoredErrors");
        // The model is bound to the table, so later code reaches the table through
        // model.getTable() instead of a field of its own.
        this.model = new IgnoredErrorsTableModel(table);
        this.model.setSorting(0, ChmiSortableTableModel.SortingOrder.INC);
        // Column 0 (message) is at least 450 pixels wide; equal min and max widths pin column 1
        // (creation time) at exactly 100 pixels.
        table.getColumnModel().getColumn(0).setMinWidth(450);
        table.getColumnModel().getColumn(1).setMaxWidth(100);
        table.getColumnModel().getColumn(1).setMinWidth(100);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Selection changes drive delete and copy, which both need at least one selected row.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                refreshViewState();
            }
        });

        // No horizontal scrollbar is ever shown, so the columns have to fit in the viewport width.
        JScrollPane pane = new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.view.add(pane, BorderLayout.CENTER);
        // Size
        this.view.setPreferredSize(new Dimension(600, 500));
    }

    private void initActions() {

        selectAllAction = new AbstractAction("Select All") {
            private static final long serialVersionUID = -1091385483665835991L;
            public void actionPerformed(ActionEvent e) {
                model.getTable().selectAll();
            }
        };
        // Each of these menu actions gets a Ctrl accelerator: Ctrl+A here, then Ctrl+D for delete
        // and Ctrl+R for refresh.
        selectAllAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK, false));
        this.actions.add(selectAllAction);

        deleteAction = new AbstractAction("Delete") {
            private static final long serialVersionUID = -1893988543067123069L;
            public void actionPerformed(ActionEvent e) {
                delete();
            }
        };
        deleteAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK, false));
        this.actions.add(deleteAction);

        refreshAction = new AbstractAction("Refresh") {
            private static final long serialVersionUID = -4360525678957202370L;
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        };
        refreshAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK, false));
        this.actions.add(refreshAction);

        // Only the three actions added so far get the desktop menu properties; the copy action is
        // added after this loop and carries neither value.
        for (Action action : this.actions) {
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        }
        copyAction = new ChmiCopyAction() {

            private static final long serialVersionUID = 2697399915917142979L;

            public void actionPerformed(ActionEvent e) {
                // The qualified call makes sure the controller's copy() is used, whatever members
                // the anonymous ChmiCopyAction subclass has.
                putInClipboard(IgnoredErrorsControllerImpl.this.copy());
            }
        };
        this.actions.add(copyAction);

        // Register specific actions for selection context
        this.registerPopupActionForComponent(selectAllAction, this.view, true);
        this.registerPopupActionForComponent(deleteAction, this.view, true);
        this.registerPopupActionForComponent(refreshAction, this.view, true);
        this.registerPopupActionForComponent(copyAction, this.view, true);
    }

    /**
     * While inactive, all four actions are disabled and the frame, if it exists, shows a waiting
     * state. When active, select all needs a non-empty table, delete needs submissions-management
     * access plus a selection, and copy needs a selection.
     */
    private void refreshViewState() {
        boolean active = this.isActive();
        boolean canDelete = this.accessManager.hasAccessTo_SubmissionsManagement(this.server);
        // The frame adapter is absent before the first NEW to RUNNING transition, for example
        // during construction, hence the null check.
        if (this.getFrameAdapter() != null)
            this.getFrameAdapter().setWaiting(!active);
        this.selectAllAction.setEnabled(active && (this.model.getRowCount() > 0));
        this.deleteAction.setEnabled(active && canDelete && (this.model.getTable().getSelectedRowCount() > 0));
        this.refreshAction.setEnabled(active);
        this.copyAction.setEnabled(active && (this.model.getTable().getSelectedRowCount() > 0));
    }

    /**
     * Only changes to these two colour preferences reach handlePreferenceEvent.
     */
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        return new PreferenceKey[]{RPLPreferences.IGNORED_ERROR_BACKGROUND_COLOR, RPLPreferences.IGNORED_ERROR_FOREGROUND_COLOR};
    }

    /**
     * The key and values are ignored; both colours are reread and reapplied whichever one changed.
     */
    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
        this.setColors();
    }

    private void setColors() {
        Color fg = PreferenceService.getValue(RPLPreferences.IGNORED_ERROR_FOREGROUND_COLOR);
        Color bg = PreferenceService.getValue(RPLPreferences.IGNORED_ERROR_BACKGROUND_COLOR);
        this.model.getTable().setForeground(fg);
        this.model.getTable().setBackground(bg);
        // Repaint so rows already on screen show the new colours at once.
        this.model.getTable().repaint();
    }

    private void delete() {
        // Only the model's current selection is passed to the task; the table itself is not
        // changed here.
        launchForegroundTask(new DeleteIgnoredErrorsTask(FlightControllerUtil.getContext(this.server, RplContext.IgnErr), server, this.model.getSelection()));
    }

    private void refresh() {
        launchForegroundTask(new GetIgnoredErrorsTask(FlightControllerUtil.getContext(this.server, RplContext.IgnErr), server));
    }

    private String copy() {
        // Turns the selected rows into text with a tab as the separator, which the copy action
        // places on the clipboard.
        return this.model.selectionAsString("\t", false);
    }

    /**
     * Replaces the whole table content and then recomputes enablement, since select all depends on
     * the row count. An empty list still clears the table and is then reported in an error dialog
     * anchored on this view.
     */
    public void displayErrors(List<RplIgnoredError> errors) {
        this.model.setContent(errors);
        this.refreshViewState();
        if (errors.size() == 0) {
            CHMIOptionPane.showMessageDialog(this.view, "No Ignored Errors Found!", null, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public JComponent getView() {
        return this.view;
    }

    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState, ControllerState newState) {
        // The frame is created only on the first start; later state changes skip this block but
        // still refresh the action states below.
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {
            this.launchInFrame(FlightControllerUtil.getOwner(this.server));
            this.getFrameAdapter().setTitle(this.getName());
            this.getFrameAdapter().setActions(this.actions);
            // The first load runs only after the frame and its actions exist.
            this.refresh();
        }
        this.refreshViewState();
    }

    public String getName() {
        return FlightUtil.getApplicationId(this.server) + " Ignored Error Catalog";
    }

    /**
     * Does nothing before the frame has been created.
     */
    public void toFront() {
        if (this.getFrameAdapter() != null)
            this.getFrameAdapter().toFront();
    }

}
