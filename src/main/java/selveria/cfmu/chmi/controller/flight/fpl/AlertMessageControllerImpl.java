package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.desktop.FrameAdapterAdapter;
import selveria.cfmu.chmi.desktop.WorkspacePosition;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.AlertObserverStatus;
import selveria.cfmu.chmi.model.flight.AlertPollingStatus;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.FlightUtil;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.TaskController;
import selveria.cfmu.chmi.task.flight.fpl.AcknowledgeAlertsTask;
import selveria.cfmu.chmi.task.flight.fpl.AddAlertObserverTask;
import selveria.cfmu.chmi.task.flight.fpl.AlertPollingTask;
import selveria.cfmu.chmi.task.flight.fpl.AlertQueryTask;
import selveria.cfmu.chmi.task.flight.fpl.DeleteAlertsTask;
import selveria.cfmu.chmi.task.flight.fpl.GetOperatorListTask;
import selveria.cfmu.chmi.task.flight.fpl.RemoveAlertObserverTask;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.flight.AlertMessagePanel;
import selveria.cfmu.chmi.view.flight.AlertMessageSenderPanel;
import selveria.cfmu.cua.domain.flight.shared.AlertMessage;
import selveria.cfmu.cua.domain.flight.shared.AlertMessageId;
import selveria.cfmu.cua.domain.flight.shared.Operator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

/**
 * Controller of the alert messages window for exactly one server: an FP server (only IFPS is
 * served, see doSelfStart) or an RPL server. Each public constructor leaves the other server null,
 * and every task is built for whichever one is non-null. It owns the table, the detail text area,
 * four actions, an optional sender child controller, and at most one alert polling task.
 */
public class AlertMessageControllerImpl
    extends AbstractComposedUIController<AlertMessageControllerStub, AlertSenderControllerImpl>
    implements AlertMessageController {
    /** FP server */
    private final FPServer fpServer;

    /** RPL server */
    private final RPLServer rplServer;

    /** Whether an alert message observer is registered.*/
    private boolean                       observerRegistered;

    /** The id returned by the alert polling task */
    private long                          pollingTaskId;

    /** The access manager. */
    private FlightAccessManager accessManager;

    /**
     * The view.
     */
    private AlertMessagePanel             view;

    /** Alert table model. */
    private AlertMessageTableModel        tableModel;

    /** The frame adapter. */
    private FrameAdapter                  frame;

    /**
     * The delete action.
     */
    private Action                        deleteAction;

    /**
     * The acknowledge action.
     */
    private Action                        acknowledgeAction;

    /**
     * The send action.
     */
    private Action                        sendAction;

    /**
     * The copy action.
     */
    private Action                        copyAction;

    /** The child UIController if any. */
    private AlertSenderControllerImpl senderController;

    /** The alert monitor. */
    private FlightUtil.AlertMonitor monitor = new FlightUtil.AlertMonitor();

    /** Flag to skip the first launch */
    private boolean firstLaunch = true;

    /**
     * Constructor for an FP server.
     * @param fpServer the FP server
     */
    public AlertMessageControllerImpl(FPServer fpServer) {
        this(fpServer, null);
    }

    /**
     * Constructor for RPL.
     * @param rplServer the RPL server
     */
    public AlertMessageControllerImpl(RPLServer rplServer) {
        this(null, rplServer);
    }

    /**
     * Constructor.
     * @param fpServer the FP server
     * @param rplServer the RPL server
     */
    private AlertMessageControllerImpl(FPServer fpServer, RPLServer rplServer) {
        this.fpServer = fpServer;
        this.rplServer = rplServer;
        senderController = null;

        observerRegistered = false;
        // -1 marks that no polling task is running.
        pollingTaskId = -1;

        // Order matters. initActions registers popups on the table that initView creates, and
        // refreshTableViewState reads the actions, so it must run after both.
        initView();
        initActions();

        refreshTextAreaContent();

        refreshTableViewState();
    }

    /* (non-Javadoc)
     * @see selveria.cfmu.chmi.controller.flight.fpl.AlertMessageController#launchQueryIfActive()
     */
    public void launchQueryIfActive(){
        // The first call only clears the flag and does not open the window. Later calls open or
        // raise the window before querying. In both cases the query below may still run.
        if(firstLaunch){
            firstLaunch = false;
        }else{
            displayAlertTable();
        }

        // IFPS needs the IFPS alerts access, RPL needs the alert access
        if (isActive()
            && ((fpServer == FPServer.IFPS
                && accessManager.hasAccessTo_ifps_AlertsAccess()) || 
                (rplServer != null && accessManager.hasAccessTo_AlertAccess(rplServer)))) {
            launchForegroundTask(fpServer != null ? (AbstractTask) new AlertQueryTask(FlightControllerUtil.getContext(fpServer, FplContext.Alert),
                fpServer, monitor)
                                                  : (AbstractTask) new AlertQueryTask(FlightControllerUtil.getContext(rplServer, RplContext.Alert),
                    rplServer, monitor));
        }
    }

    /**
     * Initializes the view.
     */
    private void initView() {

        view = new AlertMessagePanel();

        // The model is created before the selection listener, which reads it on every selection
        // change.
        tableModel = new AlertMessageTableModel(view.getTable());

        // adds the selection listener
        view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    refreshTextAreaContent();
                    refreshTableViewState();
                }
            });

        view.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        TableColumnModel columnModel = view.getTable().getColumnModel();

        view.getTable().setSelectionBackground(PreferenceService.getValue(CommonPreferences.FOCUS_BACKGROUND_COLOR));
        view.getTable().setSelectionForeground(Color.BLACK);

        // Sets column sizes.
        columnModel.getColumn(0).setMinWidth(40);
        columnModel.getColumn(0).setPreferredWidth(40);
        columnModel.getColumn(0).setMaxWidth(80);

        columnModel.getColumn(1).setMinWidth(60);
        columnModel.getColumn(1).setPreferredWidth(100);
        columnModel.getColumn(1).setMaxWidth(130);

        columnModel.getColumn(2).setMinWidth(60);
        columnModel.getColumn(2).setPreferredWidth(70);
        columnModel.getColumn(2).setMaxWidth(130);

        view.getTable().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent event) {
                    if (event.getClickCount() == 2) {
                        // acknowledge selected alerts if the action is enabled
                        if (acknowledgeAction.isEnabled()) {
                            // A double-click acknowledges only when the action is enabled, meaning
                            // active with at least one unacknowledged row selected. The task still
                            // receives the ids of all selected rows, including rows already
                            // acknowledged.
                            launchForegroundTask(fpServer != null ? (AbstractTask) new AcknowledgeAlertsTask(FlightControllerUtil.getContext(fpServer,
                                        FplContext.Alert), fpServer, getSelectedAlerts())
                                                                  : (AbstractTask) new AcknowledgeAlertsTask(
                                FlightControllerUtil.getContext(rplServer,
                                    RplContext.Alert), rplServer,
                                getSelectedAlerts()));
                        }
                    }
                }
            });
    }

    /**
     * Retrieves the IDs of the selected alerts.
     * @return a list of AlertMessageId instances
     */
    private List<AlertMessageId> getSelectedAlerts() {
        List<AlertMessageId> list = new ArrayList<AlertMessageId>();

        int[] selectedRows = view.getTable().getSelectedRows();

        for (int i : selectedRows) {
            // getSelectedRows returns view row indices, so each lookup goes through the visible
            // row rather than the model order.
            list.add(tableModel.getObjectAtVisibleRow(i).getId());
        }

        return list;
    }

    /**
     * Initializes actions.
     */
    private void initActions() {
        deleteAction = new AbstractAction("Delete") {
                private static final long serialVersionUID = -1803735030341054484L;
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Sends every selected id, even though the action is enabled as soon as one
                    // selected alert is acknowledged.
                    launchForegroundTask(fpServer != null ? (AbstractTask) new DeleteAlertsTask(FlightControllerUtil.getContext(fpServer,
                                FplContext.Alert), fpServer, getSelectedAlerts())
                                                          : (AbstractTask) new DeleteAlertsTask(FlightControllerUtil.getContext(rplServer,
                            RplContext.Alert), rplServer, getSelectedAlerts()));
                }
            };
        deleteAction.putValue("Action Publication Destination",
            ActionPublicationDestination.MENU);
        deleteAction.putValue("Desktop Menu", DesktopMenu.ACTION);

        acknowledgeAction = new AbstractAction("Acknowledge") {
                private static final long serialVersionUID = -362518498016975113L;
                @Override
                public void actionPerformed(ActionEvent e) {
                    launchForegroundTask(fpServer != null ? (AbstractTask) new AcknowledgeAlertsTask(FlightControllerUtil.getContext(fpServer,
                                FplContext.Alert), fpServer, getSelectedAlerts())
                                                          : (AbstractTask) new AcknowledgeAlertsTask(FlightControllerUtil.getContext(rplServer,
                            RplContext.Alert), rplServer, getSelectedAlerts()));
                }
            };
        acknowledgeAction.putValue("Action Publication Destination",
            ActionPublicationDestination.MENU);
        acknowledgeAction.putValue("Desktop Menu", DesktopMenu.ACTION);

        sendAction = new AbstractAction("Send") {
                private static final long serialVersionUID = 7465162909529006260L;
                @Override
                public void actionPerformed(ActionEvent e) {
                    // get operators list if the panel has not been created yet
                    if (senderController == null) {
                        // trigger GetOperatorList task ; when completed, the senderController field will be set
                        launchForegroundTask(fpServer != null ? (AbstractTask) new GetOperatorListTask(FlightControllerUtil.getContext(
                                    fpServer, FplContext.Alert), fpServer)
                                                              : (AbstractTask) new GetOperatorListTask(FlightControllerUtil.getContext(
                                rplServer, RplContext.Alert),
                                rplServer));
                    } else {
                        // sets focus to child window and refresh it
                        frame.toBack();
                        ((AlertMessageSenderPanel) senderController.getView()).getTextArea().grabFocus();

                        ((AlertMessageSenderPanel) senderController.getView()).getTextArea().setText("");
                    }
                }
            };
        sendAction.putValue("Action Publication Destination",
            ActionPublicationDestination.MENU);
        sendAction.putValue("Desktop Menu", DesktopMenu.ACTION);

        copyAction = new ChmiCopyAction() {
                private static final long serialVersionUID = -276742244800382419L;
                @Override
                public void actionPerformed(ActionEvent e) {
                    StringBuffer buf = new StringBuffer();

                    // if there is some selection in the text area, then only copy it
                    if (view.getTextArea().getSelectedText() != null) {
                        buf.append(view.getTextArea().getSelectedText());
                    } else {
                        // copies the selected alerts, one per line
                        int[] rows = view.getTable().getSelectedRows();

                        for (int i = 0; i < rows.length; i++) {
                            AlertMessage msg = tableModel.getObjectAtVisibleRow(rows[i]);
                            // Each row becomes "<acknowledged flag> <text>", and lines are joined
                            // with "\n" with no trailing newline. Example: rows (unacknowledged
                            // "A", acknowledged "B") give "false A\ntrue B".
                            buf.append(Boolean.toString(msg.getId().getAcknowledged())).append(" ");
                            buf.append(msg.getMsg());
                            if (i < (rows.length - 1)) {
                                buf.append("\n");
                            }
                        }
                    }

                    ChmiCopyAction.putInClipboard(buf.toString());
                }
            };

        // registers popup menu actions
        registerPopupActionForComponent(deleteAction, view.getTable());
        registerPopupActionForComponent(acknowledgeAction, view.getTable());
        registerPopupActionForComponent(sendAction, view.getTable());
        registerPopupActionForComponent(copyAction, view);
    }

    /**
     * Refresh the view state.
     */
    private void refreshTableViewState() {
        boolean active = isActive();
        int selectionCount = view.getTable().getSelectedRowCount();
        boolean canDelete = false;
        boolean canAck = false;

        // by default, enables delete and acknowledge actions only if
        // - active
        // - some selected rows contain alerts that are acknowledged (for delete only)
        // - some selected rows contain alerts that are not acknowledged (for acknowledge only)
        for (int row : view.getTable().getSelectedRows()) {
            // Mixed selection example: one acknowledged and one unacknowledged row enable both
            // Acknowledge and Delete. An empty selection enables neither.
            boolean acked = tableModel.getObjectAtVisibleRow(row).getId().getAcknowledged();
            canAck |= !acked;
            canDelete |= acked;
        }

        acknowledgeAction.setEnabled(active && canAck);
        deleteAction.setEnabled(active && canDelete);
        sendAction.setEnabled(active);

        // Copy needs at least one selected table row, even when text is selected in the text area.
        copyAction.setEnabled(active && (selectionCount > 0));

        // When inactive, the table and text area are disabled along with the actions.
        view.getTable().setEnabled(active);
        view.getTextArea().setEnabled(active);
    }

    /**
     * If one and only one row is selected, the full text of the corresponding alert message is displayed.
     * Otherwise, the text area is empty.
     */
    private void refreshTextAreaContent() {
        int[] indices = view.getTable().getSelectedRows();

        if (indices.length == 1) {
            AlertMessage msg = tableModel.getObjectAtVisibleRow(indices[0]);

            StringBuffer buf = new StringBuffer();
            // Characters 0 to 33 form the trimmed header line and characters 34 to 37 are never
            // displayed. The offsets are limited to the text length, so a shorter text gives a
            // partial header and an empty body.
            buf.append(AlertMessageTableModel.field(msg.getMsg(), 0, 34));
            // 0+34+4 = 38

            buf.append(":\n");
            // The body is everything from index 38, trimmed. For a text of exactly 38 characters
            // the area shows only the header followed by ":\n".
            buf.append(AlertMessageTableModel.field(msg.getMsg(), 38, Integer.MAX_VALUE));
            view.getTextArea().setText(buf.toString());
        } else {
            view.getTextArea().setText("");
        }
    }

    /**
     * Displays the alert table in the desktop.
     */
    private void displayAlertTable() {
        boolean frameCreated = (frame == null);
        // create the frame adapter the first time
        if (frame == null) {
            // workspace positioning
            if (PreferenceService.isRegistered(FPLPreferences.ALERTS_BOUNDS_STATES)) {
                // Bounds saved earlier exist, so no default position is given.
                // restoreBoundsAndStates below applies them.
                frame = DesktopManager.getInstance().createFrameAdapter(false, // resizable
                        view, // framePanel
                        null, // helpTopicId
                        null, // workspace position
                        new FrameAdapterAdapter() {
                            public void frameClosingRequested(FrameAdapter frameAdapter) {
                                // Bounds are saved on every close request, before any shutdown of
                                // the sender.
                                frame.saveBoundsAndStates(FPLPreferences.ALERTS_BOUNDS_STATES);

                                if (senderController != null) {
                                    // The sender controller has to prepare shutdown first ; the alert window will be
                                    // disposed (asynchronously) when the sender controller status is updated via the
                                    // procedureCompleted() callback below
                                    senderController.prepareShutdown(new IProcedureStatusListener() {
                                            public void procedureCompleted(ProcedureStatus status) {
                                                // we shutdown only if prepareShutdown has succeeded
                                                if (status == ProcedureStatus.SUCCESS) {
                                                    senderController.shutdown();
                                                    frame.dispose();
                                                    // Clearing frame makes the next displayAlertTable
                                                    // build a new frame adapter.
                                                    frame = null;
                                                }
                                            }
                                        });
                                } else {
                                    // we need an else here because the condition above may be asynchronous
                                    frame.dispose();
                                    frame = null;
                                }
                            }

                            public void popupToBeShown(FrameAdapter frameAdapter, Component invoker, Point location,
                                JPopupMenu popup) {
                                fillPopup(invoker, location, popup);
                            }
                        }, null // icon
                        );
            } else {
                // No saved bounds yet, so the window starts at the bottom left.
                frame = DesktopManager.getInstance().createFrameAdapter(false, // resizable
                        view, // framePanel
                        null, // helpTopicId
                        WorkspacePosition.BOTTOM_LEFT,
                        new FrameAdapterAdapter() {
                            public void frameClosingRequested(FrameAdapter frameAdapter) {
                                // Same close sequence as the branch above; the two must be kept in
                                // step.
                                frame.saveBoundsAndStates(FPLPreferences.ALERTS_BOUNDS_STATES);

                                if (senderController != null) {
                                    // The sender controller has to prepare shutdown first ; the alert window will be
                                    // disposed (asynchronously) when the sender controller status is updated via the
                                    // procedureCompleted() callback below
                                    senderController.prepareShutdown(new IProcedureStatusListener() {
                                            public void procedureCompleted(ProcedureStatus status) {
                                                // we shutdown only if prepareShutdown has succeeded
                                                if (status == ProcedureStatus.SUCCESS) {
                                                    senderController.shutdown();
                                                    frame.dispose();
                                                    frame = null;
                                                }
                                            }
                                        });
                                } else {
                                    // we need an else here because the condition above may be asynchronous
                                    frame.dispose();
                                    frame = null;
                                }
                            }

                            public void popupToBeShown(FrameAdapter frameAdapter, Component invoker, Point location,
                                JPopupMenu popup) {
                                fillPopup(invoker, location, popup);
                            }
                        }, null // icon
                        );
            }

            // Actions, title and icon are set only when the frame is created; a reused frame keeps
            // them.
            List<Action> actions = new ArrayList<Action>();
            actions.add(deleteAction);
            actions.add(acknowledgeAction);
            actions.add(sendAction);
            actions.add(copyAction);

            frame.setActions(actions);
            frame.setTitle(getName());
            frame.setIcon(ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/flight.jpg"));
        }

        frame.setVisible(true);

        // Saved bounds are restored after the frame is made visible, only when the frame has just
        // been created.
        if (frameCreated) {
            frame.restoreBoundsAndStates(FPLPreferences.ALERTS_BOUNDS_STATES);
        }

        frame.toFront();
    }

    /**
     * Updates the status of a list of alert messages, then refresh the table and table view state.
     * @param ids list of alert message IDs
     */
    public void alertsAcknowledged(List<AlertMessageId> ids) {
        // This mutates the AlertMessageId objects held by the model's content and then resets the
        // content. Ids not present in the table are ignored.
        List<AlertMessage> msgs = tableModel.getOriginalContent();

        for (AlertMessage alert : msgs) {
            for (AlertMessageId id : ids) {
                // Matching uses the inner id value with equals, not AlertMessageId identity. The
                // inner loop stops at the first match for each alert.
                if (alert.getId().getId().equals(id.getId())) {
                    alert.getId().setAcknowledged(true);

                    break;
                }
            }
        }

        tableModel.setContent(msgs);

        refreshTextAreaContent();

        refreshTableViewState();
    }

    /**
     * Shows a message in the internal frame template's message area (at the bottom).
     * @param msg the message to show
     */
    protected void doShowMessage(String msg) {
        // Messages sent before the frame exists are dropped.
        if (frame != null) {
            frame.getFramePanel().getMessageArea().setText(msg);
        }
    }

    /**
     * Removes a list of alert messages, then refresh the table and table view state.
     * @param ids list of alert message IDs
     */
    public void alertsDeleted(List<AlertMessageId> ids) {
        List<AlertMessage> msgs = tableModel.getOriginalContent();

        // Iterator.remove is used because removing through the list during a for-each loop throws
        // ConcurrentModificationException. Every table entry whose id matches is removed.
        Iterator<AlertMessage> it = msgs.iterator();

        while (it.hasNext()) {
            AlertMessage alert = it.next();

            for (AlertMessageId id : ids) {
                if (alert.getId().getId().equals(id.getId())) {
                    it.remove();

                    break;
                }
            }
        }

        tableModel.setContent(msgs);

        refreshTextAreaContent();

        refreshTableViewState();
    }

    /**
     * Adds alert messages to the table, then refresh the table and table view state.
     * Selects the latest alert message in the table.
     * @param alerts a list of complete AlertMessage instances
     */
    public void displayAlerts(List<AlertMessage> alerts) {
        tableModel.setContent(alerts);

        if (tableModel.getRowCount() > 0) {
           // The last row is selected, so a single new alert shows its full text at once. An empty
           // list leaves nothing selected and the text area empty.
           view.getTable().setRowSelectionInterval(tableModel.getRowCount() - 1, tableModel.getRowCount() - 1);
        }

        // This explicit refresh covers the case where the selection did not change and so the
        // listener did not fire.
        refreshTextAreaContent();

        refreshTableViewState();

        // An empty result never opens the window.
        if (alerts.size() > 0) {
            displayAlertTable();
        }
    }

    /**
     * Forgets the sender controller once it is disposed.
     */
    @Override
    protected void processChildControllerStateChange(AlertSenderControllerImpl controller,
        UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState,
        ControllerState newState) {
        // Only the current sender is forgotten. Once it is disposed, the next Send fetches the
        // operator list again and creates a new sender.
        if (controller == senderController) {
            if (newState == ControllerState.DISPOSED) {
                senderController = null;
            }
        }
    }

    /**
     * Displays the list of operators in the sender sub-controller.
     * @param operators the list of operators retrieved
     */
    public void displayOperatorsList(List<Operator> operators) {
        // creates the sender controller
        if (senderController == null) {
            // A sender is created only if none exists; a later operator list is ignored while one
            // is open.
            senderController = (fpServer != null ? new AlertSenderControllerImpl(fpServer, operators)
                                                 : new AlertSenderControllerImpl(rplServer, operators));
            AlertSenderControllerStub stub = AlertSenderControllerStub.Factory.newInstance(senderController);
            senderController.setControllerStub(stub);

            // The child is registered before it is started.
            registerChildController(senderController, false);

            senderController.start(null);
        }
    }

    /**
     * Updates the status of the observer subscription, and if successful, launches a polling task.
     * @param status the status of the observer registration
     * @param pollingPeriodSec the polling period in seconds
     */
    public void reportAlertObserverStatus(AlertObserverStatus status, long pollingPeriodSec) {
        switch (status) {
        case SERVICE_STARTUP_FAILED:
            observerRegistered = false;

            break;

        case SERVICE_STARTUP_NOT_ALLOWED:
            observerRegistered = false;

            break;

        case SERVICE_STARTUP_SUCCESS:
            observerRegistered = true;

            // -1 means no polling task is known. A known one is cancelled before a new one starts,
            // so at most one polling task runs per controller. If the cancel fails, pollingTaskId
            // keeps the old id.
            if ((pollingTaskId != -1) && (!TaskController.getInstance().cancel(pollingTaskId))) {
                // the running polling task could not be cancelled: no new one is launched
            } else {
                pollingTaskId = launchBackgroundTask(fpServer != null ? (AbstractTask) new AlertPollingTask(FlightControllerUtil.getContext(
                            fpServer, FplContext.Alert), accessManager, fpServer, pollingPeriodSec, monitor)
                                                                      : (AbstractTask) new AlertPollingTask(FlightControllerUtil.getContext(
                            rplServer, RplContext.Alert), accessManager, rplServer, pollingPeriodSec, monitor));
            }

            break;

        case SERVICE_TERMINATION_SUCCESS:
            observerRegistered = false;

            break;
        default:
            break;
        }
    }

    /**
     * Currently, does nothing.
     */
    public void reportAlertPollingStatus(AlertPollingStatus status) {
    }

    @Override
    public JComponent getView() {
        return view;
    }

    protected void doStateChanged(UIControllerState previousUIState, UIControllerState newUIState,
        ControllerState previousState, ControllerState newState) {
        // Actions are re-evaluated on every state change, and the frame shows a waiting state
        // whenever the controller is not active.
        refreshTableViewState();

        if (frame != null) {
            frame.setWaiting(!isActive());
        }
    }

    @Override
    public String getName() {
        // Exactly one server is non-null; it is cast to Enum to select the application id.
        return selveria.cfmu.chmi.util.FlightUtil.getApplicationId(fpServer != null ? (Enum) fpServer : (Enum) rplServer)
        + " - Alert Messages Window";
    }

    @Override
    protected void doSelfStart() {
        // accessManager is assigned before the server check below, so it is set even when the
        // start is cancelled.
        accessManager = fpServer != null ? ChmiControllerAccess.getChmiControllerImplInstance().getFPLApplication(
                fpServer).getAccessManager(FlightControllerUtil.getContext(fpServer, FplContext.Alert))
                                         : ChmiControllerAccess.getChmiControllerImplInstance().getRPLApplication(
                rplServer).getAccessManager(FlightControllerUtil.getContext(rplServer, RplContext.Alert));

        // only IFPS and RPL are served by this controller
        if (fpServer != FPServer.IFPS && rplServer == null) {
            // A non-IFPS FP server cancels the start: the UI state is not set to ACTIVE here and
            // no observer is registered.
            notifyStartProcedureStatus(ProcedureStatus.CANCELLED);
        } else {
            // The UI is made active before observer registration and before success is reported.
            super.setUIState(UIControllerState.ACTIVE);
            registerObserver();
            notifyStartProcedureStatus(ProcedureStatus.SUCCESS);
        }
    }

    protected void doSelfResume() {
        // retry to register the observer if it is not registered
        if (!observerRegistered) {
            // A failed or refused registration is retried on every resume.
            registerObserver();
        }

        notifyStartProcedureStatus(ProcedureStatus.SUCCESS);
    }

    @Override
    protected void doPrepareSelfShutdown() {
        if (frame != null) {
            // Bounds are saved even when the window was never closed by the user.
            frame.saveBoundsAndStates(FPLPreferences.ALERTS_BOUNDS_STATES);
        }

        // if an observer has been registered, unregister it
        // otherwise, declare that self shutdown is ready
        if (observerRegistered) {
            // If an observer is registered, no shutdown status is reported here.
            unRegisterObserver();
        } else {
            // With no observer registered, shutdown is reported as ready at once.
            notifyShutdownStatus(ProcedureStatus.SUCCESS);
        }
    }

    /**
     * Registers an alert message observer.
     */
    private void registerObserver() {
        launchBackgroundTask(fpServer != null ? (AbstractTask) new AddAlertObserverTask(FlightControllerUtil.getContext(fpServer, FplContext.Alert),
                accessManager, fpServer, monitor)
                                              : (AbstractTask) new AddAlertObserverTask(FlightControllerUtil.getContext(rplServer,
                    RplContext.Alert), accessManager, rplServer, monitor));
    }

    /**
     * Unregister an alert message observer.
     */
    private void unRegisterObserver() {
        launchBackgroundTask(fpServer != null ? (AbstractTask) new RemoveAlertObserverTask(FlightControllerUtil.getContext(fpServer, FplContext.Alert),
                accessManager, fpServer, monitor)
                                              : (AbstractTask) new RemoveAlertObserverTask(FlightControllerUtil.getContext(rplServer,
                    RplContext.Alert), accessManager, rplServer, monitor));
    }

    /**
     * Updates the reference of the polling task in case it is cancelled or finished.
     */
    @Override
    protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String message) {
        // The base class handles the status first; this override only adds tracking of the polling
        // task id.
        super.processTaskStatusChanged(foreground, taskId, status, message);

        if (taskId == pollingTaskId) {
            switch (status) {
            case CANCELLED:
            case FINISHED_ERROR:
            case FINISHED_SUCCESS:
            case FINISHED_WARNINGS:
                // Clearing the id on any terminal status lets the next SERVICE_STARTUP_SUCCESS
                // launch a new polling task without trying to cancel. Other statuses keep the id.
                pollingTaskId = -1;

                break;
            default:
            }
        }
    }
}
