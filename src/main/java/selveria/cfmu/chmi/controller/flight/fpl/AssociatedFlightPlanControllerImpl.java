/*
 * Shows a table of candidate flight plan message summaries and lets the user associate one of them
 * or cancel. After the controller shuts down, getSelectedMessage returns the chosen summary, or
 * null after Cancel. Popup actions on the table rows open history, original messages, ignored
 * errors, the complete FPL or flight plan data, or copy the selection. They do this either through
 * the parent editor or by launching tasks against the FP server. The constructor builds the view,
 * model and actions before the first refreshViewState, which reads all of them. Later selection
 * changes and controller state transitions rerun refreshViewState, so buttons and actions follow
 * the active state and the number of selected rows. displayMessage opens message windows as
 * registered child controllers.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.MessageWindowController;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.SimpleMessageControllerStub;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.FlightPlanValidationParameters;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.fpl.GetCompleteFplsTask;
import selveria.cfmu.chmi.task.flight.fpl.GetIgnoredErrorsTask;
import selveria.cfmu.chmi.view.associatedFlightPlan.AssociatedFlightPlanListTableModel;
import selveria.cfmu.chmi.view.associatedFlightPlan.AssociatedFlightPlanPanel;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller for a {@link AssociatedFlightPlanPanel} view.
 * 
 * 
 */
public class AssociatedFlightPlanControllerImpl
    extends AbstractComposedUIController<SimpleMessageControllerStub, MessageWindowController>
    implements AssociatedFlightPlanController
{
    /** This controller's view. */
    private AssociatedFlightPlanPanel view;

    /** This controller's view's table model. */
    private AssociatedFlightPlanListTableModel model;

    /** Consult FP History action. */
    private Action consultFPHistoryAction;

    /** Consult original messages action. */
    private Action consultOriginalMessagesAction;

    /** Consult ignored errors action. */
    private Action consultIgnoredErrorsAction;

    /** Consult complete FPL action. */
    private Action consultCompleteFplAction;

    /** Consult flight plan data action. */
    private Action consultFlightPlanDataAction;

    /** Create an copy action to deal with users requests. */
    private Action copyAction;

    /** List of actions. */
    private final List<Action> actions;

    /** Selected message. */
    private MessageSummary selection = null;

    /** Validation parameters. */
    private final FlightPlanValidationParameters params;

    /** parent FP editor. */
    private final FlightPlanEditionControllerStub fpEditor;

    /** Server context. */
    private final FPServer server;

    /**
     * Constructor.
     * 
     * @param server
     *            server context
     * @param fpEditor
     *            parent controller.
     * @param proposition
     *            list of possibly matching flight plans.
     * @param params
     *            validation parameters.
     */
    public AssociatedFlightPlanControllerImpl(final FPServer server,
        final FlightPlanEditionControllerStub fpEditor,
        final List<MessageSummary> proposition, final FlightPlanValidationParameters params)
    {
        super();

        // Must be created before initViewProperties, which appends every action to it.
        this.actions = new ArrayList<Action>();

        // Data
        this.fpEditor = fpEditor;
        this.params = params;
        this.server = server;

        // Initialize view (must be done before refreshing the state)
        initViewProperties(proposition);

        // Refresh state
        refreshViewState();
    }

    /**
     * Initialize the view and its model.
     * 
     * @param proposition
     *            proposition list.
     */
    private void initViewProperties(final List<MessageSummary> proposition)
    {
        // Create the view
        this.view = new AssociatedFlightPlanPanel();

        // Create the model and register the table
        this.model = new AssociatedFlightPlanListTableModel(view.getTable());

        // Set the content
        this.model.setContent(proposition);

        // Define the selection constraint
        view.getTable().getSelectionModel().setSelectionMode(
            ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // The first row is preselected when there is one, otherwise the index is -1. The selection
        // listener is added only afterwards, so this initial selection fires no refresh; the
        // constructor calls refreshViewState explicitly instead.
        final int index = view.getTable().getRowCount() > 0 ? 0 : -1;
        view.getTable().getSelectionModel().setSelectionInterval(index, index);

        view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                refreshViewState();
            }
        });

        view.getCancelButton().addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The selection is cleared before closing, so a caller reading getSelectedMessage
                // sees that nothing was associated.
                selection = null;
                // prepareShutdown reports back asynchronously; the window closes only on SUCCESS,
                // and any other status leaves the controller open.
                prepareShutdown(new IProcedureStatusListener()
                {

                    public void procedureCompleted(ProcedureStatus status)
                    {
                        if (status == ProcedureStatus.SUCCESS)
                        {
                            shutdown();
                        }
                    }
                });
            }
        });

        view.getAssociateButton().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // getSelectedRow gives the first selected visible row; the Associate button is
                // enabled only when exactly one row is selected, so that row is the chosen one.
                selection =
                    model.getObjectAtVisibleRow(view.getTable().getSelectedRow());
                prepareShutdown(new IProcedureStatusListener()
                {

                    public void procedureCompleted(ProcedureStatus status)
                    {
                        if (status == ProcedureStatus.SUCCESS)
                        {
                            shutdown();
                        }
                    }
                });
            }
        });

        consultFPHistoryAction = new AbstractAction("Consult FP History")
        {
            /** Generated UID. */
            private static final long serialVersionUID = 5378789146234088119L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Opens one history view per selected row; refreshViewState enables this action
                // only for 1 to 10 selected rows.
                for (int row : view.getTable().getSelectedRows())
                {
                    final MessageSummary msg = model.getObjectAtVisibleRow(row);
                    fpEditor.showFPHistory(msg);
                }
            }
        };
        actions.add(consultFPHistoryAction);

        consultOriginalMessagesAction = new AbstractAction("Consult Original Messages")
        {
            /** Generated UID. */
            private static final long serialVersionUID = 2116360401079998101L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                for (int row : view.getTable().getSelectedRows())
                {
                    // Rows without a usable IFPL id (null or blank) are skipped silently, and the
                    // other rows are still processed.
                    final String ifplId = model.getObjectAtVisibleRow(row).getIFplId();
                    if (ifplId == null || ifplId.trim().length() == 0)
                    {
                        continue;// skip row
                    }
                    fpEditor.showOriginalMessages(ifplId);
                }
            }
        };
        actions.add(consultOriginalMessagesAction);

        consultIgnoredErrorsAction = new AbstractAction("Consult Ignored Errors")
        {
            /** Generated UID. */
            private static final long serialVersionUID = 5575123523614920005L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                for (int row : view.getTable().getSelectedRows())
                {
                    final String ifplId = model.getObjectAtVisibleRow(row).getIFplId();
                    if (ifplId == null || ifplId.trim().length() == 0)
                    {
                        continue;// skip row
                    }
                    // Launches one task per eligible row with launch, whereas Consult Complete FPL
                    // sends all selected rows in a single foreground task.
                    final AbstractTask task = new GetIgnoredErrorsTask(
                        FlightControllerUtil.getContext(server, FplContext.FPEditor), server,
                        ifplId);
                    launch(task);
                }
            }
        };
        actions.add(consultIgnoredErrorsAction);

        consultCompleteFplAction = new AbstractAction("Consult Complete FPL")
        {
            /** Generated UID. */
            private static final long serialVersionUID = 4339316037507255559L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // All selected rows, with no IFPL id check, go into one list, so one request
                // covers up to 10 flight plans.
                final List<MessageSummary> list = new ArrayList<MessageSummary>();
                for (int row : view.getTable().getSelectedRows())
                {
                    list.add(model.getObjectAtVisibleRow(row));
                }
                final AbstractTask task = new GetCompleteFplsTask(FlightControllerUtil.getContext(
                    server, FplContext.FPEditor), server, list);
                launchForegroundTask(task);
            }
        };
        actions.add(consultCompleteFplAction);

        consultFlightPlanDataAction = new AbstractAction("Consult Flight Plan Data")
        {
            /** Generated UID. */
            private static final long serialVersionUID = -2050257423705400278L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                for (int row : view.getTable().getSelectedRows())
                {
                    // This action is enabled only with exactly one selected row, so when triggered
                    // through the enabled action the loop shows a single flight plan.
                    fpEditor.showFPData(model.getObjectAtVisibleRow(row));
                }
            }
        };
        actions.add(consultFlightPlanDataAction);

        copyAction = new ChmiCopyAction()
        {
            /** Generated UID. */
            private static final long serialVersionUID = 8335787842476229065L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Copies the selected table rows as tab-separated text.
                putInClipboard(model.selectionAsString("\t", false));
            }
        };
        actions.add(copyAction);

        // Activate the actions
        for (final Action action : actions)
        {
            // Each action is tagged for the desktop action menu and also offered in the table's
            // popup menu.
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
            registerPopupActionForComponent(action, view.getTable());
        }
    }

    public MessageSummary getSelectedMessage()
    {
        return this.selection;
    }

    public FlightPlanValidationParameters getValidationParameters()
    {
        return this.params;
    }

    /**
     * Refresh view state according to states (active & selection among others).
     */
    private void refreshViewState()
    {
        // Example: with 3 rows selected and the controller active, Associate and Flight Plan Data
        // are disabled, the four consult actions and copy are enabled. With 11 rows, the four
        // consult actions are disabled too. Copy depends only on having a selection, not on the
        // active state.
        final boolean active = isActive();
        final int selectedRowCount = view.getTable().getSelectedRowCount();

        view.getTable().setEnabled(active);
        view.getCancelButton().setEnabled(active);
        view.getAssociateButton().setEnabled(active && selectedRowCount == 1);

        consultFlightPlanDataAction.setEnabled(active && selectedRowCount == 1);
        consultCompleteFplAction
            .setEnabled(active && selectedRowCount > 0 && selectedRowCount <= 10);
        consultFPHistoryAction
            .setEnabled(active && selectedRowCount > 0 && selectedRowCount <= 10);
        consultIgnoredErrorsAction
            .setEnabled(active && selectedRowCount > 0 && selectedRowCount <= 10);
        consultOriginalMessagesAction
            .setEnabled(active && selectedRowCount > 0 && selectedRowCount <= 10);
        copyAction.setEnabled(selectedRowCount > 0);
    }

    public JComponent getView()
    {
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doStateChanged(UIControllerState previousUIState, UIControllerState newUIState,
        ControllerState previousState, ControllerState newState)
    {
        // The frame is opened and titled only on the first NEW to RUNNING transition; the refresh
        // below runs on every transition.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING)
        {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setTitle(this.getName());
        }

        // Refresh the view state.
        refreshViewState();
    }

    public String getName()
    {
        return "Associated Flight Plan List";
    }

    /**
     * Display a message in a new a window.
     * 
     * @param title
     *            message title.
     * @param text
     *            message text.
     * @param type
     *            message type.
     */
    public void displayMessage(final String title, final String text,
        final SimpleMessageTypeEnum type)
    {
        // Each call creates a separate window owned by the FP server's owner, registers it as a
        // child controller and starts it immediately.
        final MessageWindowController ctrl = new MessageWindowController(title, text, type,
            FlightControllerUtil.getOwner(server));

        registerChildController(ctrl, false);
        ctrl.start(null);
    }

    /**
     * {@inheritDoc}.
     */
    public void plotCompleted(final IProfileListProxy profileList)
    {
        // Do nothing.
    }

}
