/*
 * Drives a panel for writing an alert text and sending it either to every logged-in operator or to
 * operators picked from a list filtered by role check boxes. Each public constructor sets one
 * server reference and leaves the other null; sending, the frame owner and the title all use the
 * FP server when it is non-null, otherwise the RPL server. Construction builds the view and wires
 * its listeners, fills the list, then sets enablement. After that, each check box, text or
 * selection change reruns the list filter and/or the enablement logic. A send launches a
 * SendAlertTask in the foreground, and a successful finish is not reported.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.UIControllerStub;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.flight.fpl.SendAlertTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.view.DocumentAdapter;
import selveria.cfmu.chmi.view.flight.AlertMessageSenderPanel;
import selveria.cfmu.cua.domain.flight.shared.Operator;
import selveria.cfmu.cua.domain.flight.shared.OperatorRole;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller for a {@link AlertMessageSenderPanel} view.
 * 
 *
 */
public class AlertSenderControllerImpl extends AbstractUIController<UIControllerStub> implements AlertSenderController
{
    // Local members
    private final FPServer fpServer;
    /**
     * Null when the controller was built with the FP server constructor.
     */
    private final RPLServer rplServer;
    private AlertMessageSenderPanel view;
    private DefaultListModel<Operator> listModel;
    /**
     * Full operator list given at construction and never changed here; the displayed list in
     * listModel is a filtered copy that refreshListContent rebuilds.
     */
    private final List<Operator> operators;

    /**
     * Create the controller for the FP server
     * 
     * @param server reference to the FP server
     * @param operators list of available operators
     */
    public AlertSenderControllerImpl(FPServer server, List<Operator> operators)
    {
        this(server, null, operators);
    }

    /**
     * Create the controller for the RPL server
     * 
     * @param server reference to the RPL server
     * @param operators list of available operators
     */
    public AlertSenderControllerImpl(RPLServer server, List<Operator> operators)
    {
        this(null, server, operators);
    }

    /**
     * Complete constructor
     * 
     * @param fpServer reference to FP server proxy (may be null)
     * @param rplServer reference to RPL server proxy (may be null)
     * @param operators list of available operators
     */
    private AlertSenderControllerImpl(FPServer fpServer, RPLServer rplServer,
            List<Operator> operators)
    {
        // The order matters: initView must run first because refreshListContent and
        // refreshViewState both use view and listModel, which are null until it runs.
        super();
        this.fpServer = fpServer;
        this.rplServer = rplServer;
        this.operators = operators;

        initView();
        refreshListContent();
        refreshViewState();
    }

    /**
     * Initialize view.
     */
    private void initView()
    {
        this.listModel = new DefaultListModel<Operator>();
        this.view = new AlertMessageSenderPanel();

        // Each edit rechecks enablement, because both send buttons need text that is not blank
        // after trimming.
        view.getTextArea().getDocument().addDocumentListener(new DocumentAdapter()
        {
            @Override
            protected void textChanged(String newText)
            {
                refreshViewState();
            }
        });

        view.getList().setModel(listModel);
        // Multiple intervals let several operators be picked at once; sendToSelected sends to all
        // of them.
        view.getList().getSelectionModel()
                .setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.getList().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(ListSelectionEvent e)
            {
                refreshViewState();
            }
        });

        // "All" starts checked while every role box starts unchecked, so the first
        // refreshListContent call shows the whole operator list.
        view.getDisplayAllOperatorsCheckBox().setSelected(true);
        view.getDisplayAllOperatorsCheckBox().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Checking "All" clears the role boxes. Unchecking it leaves every box unchecked,
                // so the role filter then matches nobody and the list becomes empty.
                if (view.getDisplayAllOperatorsCheckBox().isSelected())
                {
                    view.getCsoCheckBox().setSelected(false);
                    view.getOperatorCheckBox().setSelected(false);
                    view.getSupervisorCheckBox().setSelected(false);
                    view.getTesterCheckBox().setSelected(false);
                }
                refreshListContent();
                refreshViewState();
            }
        });

        view.getCsoCheckBox().setSelected(false);
        view.getCsoCheckBox().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Checking a role box unchecks "All" so that the role filter applies. Unchecking
                // the last role box does not recheck "All", so the list becomes empty.
                if (view.getCsoCheckBox().isSelected())
                {
                    view.getDisplayAllOperatorsCheckBox().setSelected(false);
                }
                refreshListContent();
                refreshViewState();
            }
        });

        view.getOperatorCheckBox().setSelected(false);
        view.getOperatorCheckBox().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (view.getOperatorCheckBox().isSelected())
                {
                    view.getDisplayAllOperatorsCheckBox().setSelected(false);
                }
                refreshListContent();
                refreshViewState();
            }
        });

        view.getSupervisorCheckBox().setSelected(false);
        view.getSupervisorCheckBox().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (view.getSupervisorCheckBox().isSelected())
                {
                    view.getDisplayAllOperatorsCheckBox().setSelected(false);
                }
                refreshListContent();
                refreshViewState();
            }
        });

        view.getTesterCheckBox().setSelected(false);
        view.getTesterCheckBox().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (view.getTesterCheckBox().isSelected())
                {
                    view.getDisplayAllOperatorsCheckBox().setSelected(false);
                }
                refreshListContent();
                refreshViewState();
            }
        });

        // Both send buttons start disabled; refreshViewState enables them once there is text (and,
        // for Send to Selected, a selection).
        view.getSendToAllLoggedButton().setEnabled(false);
        view.getSendToAllLoggedButton().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                sendToAllLogged();
            }
        });
        view.getSendToSelectedButton().setEnabled(false);
        view.getSendToSelectedButton().addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                sendToSelected();
            }
        });
    }

    /**
     * Send the message to all logged in operators.
     */
    private void sendToAllLogged()
    {
        // A null recipient array plus the true flag asks for a broadcast to all logged-in
        // operators. The text is sent as typed, untrimmed, although enablement tests the trimmed
        // text.
        launchForegroundTask(fpServer != null ?
                new SendAlertTask(FlightControllerUtil.getContext(fpServer, FplContext.Alert),
                        fpServer, view.getTextArea().getText(), null, true) :
                new SendAlertTask(FlightControllerUtil.getContext(rplServer, RplContext.Alert),
                        rplServer, view.getTextArea().getText(), null, true));
    }

    /**
     * Send the message to the selected operators.
     */
    private void sendToSelected()
    {
        // Indices refer to the list as currently filtered, so names come from the visible entries;
        // for example, indices {0, 2} give the names of the first and third operators shown.
        int[] indices = view.getList().getSelectedIndices();
        String[] names = new String[indices.length];
        for (int i = 0; i < indices.length; i++)
        {
            names[i] = listModel.getElementAt(indices[i]).getName();
        }

        launchForegroundTask(fpServer != null ?
                new SendAlertTask(FlightControllerUtil.getContext(fpServer, FplContext.Alert),
                        fpServer, view.getTextArea().getText(), names, false) :
                new SendAlertTask(FlightControllerUtil.getContext(rplServer, RplContext.Alert),
                        rplServer, view.getTextArea().getText(), names, false));
    }

    /**
     * Refresh the list content according to the selected roles.
     */
    private void refreshListContent()
    {
        // An operator is kept when any one of its roles has its box checked. The inner loop stops
        // at the first accepting role, and accept starts false for each operator. For example,
        // roles [TESTER, CSO] with only CSO checked give false, then true, so the operator is
        // added. A role with no matching case leaves accept false.
        List<Operator> list = new ArrayList<Operator>();
        if (view.getDisplayAllOperatorsCheckBox().isSelected())
        {
            list.addAll(operators);
        }
        else
        {
            for (Operator op : operators)
            {
                boolean accept = false;
                for (OperatorRole role : op.getRoles())
                {
                    switch (role)
                    {
                    case CSO:
                        accept = view.getCsoCheckBox().isSelected();
                        break;
                    case OPERATOR:
                        accept = view.getOperatorCheckBox().isSelected();
                        break;
                    case SUPERVISOR:
                        accept = view.getSupervisorCheckBox().isSelected();
                        break;
                    case TESTER:
                        accept = view.getTesterCheckBox().isSelected();
                        break;
                    default:
                        // do nothing
                    }
                    if (accept)
                    {
                        break; // stop the loop
                    }
                }
                if (accept)
                {
                    list.add(op);
                }
            }
        }

        // The model is emptied and refilled from the new list, so entries from an earlier filter
        // never remain.
        listModel.removeAllElements();
        for (Operator op : list)
        {
            listModel.addElement(op);
        }
    }

    /**
     * Refresh the state of the view.
     */
    private void refreshViewState()
    {
        // When the controller is inactive, every control is disabled. Send to All needs non-blank
        // text; Send to Selected also needs at least one selected operator. For example, text "  "
        // trims to empty, so both buttons stay disabled whatever is selected.
        final boolean active = isActive();
        final boolean textEntered = view.getTextArea().getText().trim().length() > 0;
        final boolean anyUnitSelected = view.getList().getSelectedIndices().length > 0;

        view.getTextArea().setEnabled(active);
        view.getList().setEnabled(active);
        view.getDisplayAllOperatorsCheckBox().setEnabled(active);
        view.getCsoCheckBox().setEnabled(active);
        view.getOperatorCheckBox().setEnabled(active);
        view.getSupervisorCheckBox().setEnabled(active);
        view.getTesterCheckBox().setEnabled(active);
        view.getSendToAllLoggedButton().setEnabled(active && textEntered);
        view.getSendToSelectedButton().setEnabled(active && textEntered && anyUnitSelected);
    }

    @Override
    public JComponent getView()
    {
        return view;
    }

    @Override
    public String getName()
    {
        // The title is prefixed with the application id of whichever server this controller was
        // built for.
        return FlightUtil.getApplicationId(fpServer != null ? fpServer : rplServer) + " - Alert Message Sender";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState)
    {
        // The frame is opened and titled only on the first NEW to RUNNING transition, owned by the
        // active server's owner. The refresh below runs on every transition, so enablement follows
        // activity.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING)
        {
            if (fpServer != null)
            {
                launchInFrame(FlightControllerUtil.getOwner(fpServer));
            }
            else
            {
                launchInFrame(FlightControllerUtil.getOwner(rplServer));
            }
            getFrameAdapter().setTitle(this.getName());
        }
        refreshViewState();
    }

    /**
     * {@inheritDoc}
     * 
     * We hide the success message.
     */
    @Override
    protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus newStatus,
            String info)
    {
        // No message is displayed when the task succeeds
        if (newStatus == TaskStatus.FINISHED_SUCCESS)
        {
            // Do nothing
        }
        else
        {
            // Only statuses other than FINISHED_SUCCESS reach the default handling, so failures
            // are still reported while a successful send shows nothing.
            super.processTaskStatusChanged(foreground, taskId, newStatus, info);
        }
    }
}
