/*
 * Lets the user query an FPL or RPL server's activity log either by operator or by log
 * classification for a chosen UTC day, and shows the results in a sortable table. When the
 * controller starts running, it opens its frame and requests the operator list;
 * displayOperatorsList and displayActivityLog receive the task results. Selecting table rows puts
 * their descriptions in the text area below. The copy action copies from whichever of the table or
 * the text area last gained focus. refreshViewState is called after every selection, mode or data
 * change and derives the enabled state of the actions and the lists from the current selections
 * and isActive.
 */
package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.GetActivityLogOperatorListTask;
import selveria.cfmu.chmi.task.flight.GetActivityLogTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.flight.ActivityLogPanel;
import selveria.cfmu.chmi.view.flight.renderer.OperatorRenderer;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogClassification;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogInfo;
import selveria.cfmu.cua.domain.flight.shared.Operator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ActivityLogControllerImpl extends AbstractUIController<ActivityLogControllerStub> implements ActivityLogController {


    /**
     * Minimum widths in pixels for the five table columns, in the same order as the columns of
     * ActivityLogTableModel. The sizing loop indexes columns by position, so this array must not
     * be longer than the column count.
     */
    private final static int[] COL_WIDTHS = new int[] { 110, 80, 80, 80, 420 };

    private final FPServer fpServer;
    private final RPLServer rplServer;

    private ActivityLogPanel view;

    private DefaultListModel<Operator> operatorModel;
    private DefaultListModel<ActivityLogClassification> typeModel;
    private ActivityLogTableModel tableModel;

    private Action queryAction;
    private Action copyAction;

    /**
     * Starts as true, so copy uses the table until the text area gains focus.
     */
    private boolean tableHasFocus;

    /**
     * Create a Controller that will communicate with an FPL server
     */
    public ActivityLogControllerImpl(FPServer fpServer) {
        this(fpServer, null);
    }

    /**
     * Create a Controller that will communicate with an RPL server
     */
    public ActivityLogControllerImpl(RPLServer rplServer) {
        this(null, rplServer);
    }

    /**
     * Common initialisation for both server types
     */
    private ActivityLogControllerImpl(FPServer fpServer, RPLServer rplServer) {
        this.fpServer = fpServer;
        this.rplServer = rplServer;

        this.tableHasFocus = true;

        // initActions must run before refreshViewState, which enables and disables both actions.
        initViewProperties();
        initActions();
        refreshViewState();
    }

    private void initViewProperties() {

        this.view = new ActivityLogPanel();
        this.view.getByOperatorButton().setSelected(true);
        
        // Whichever mode is now selected, the selection in the other mode's list is cleared. This
        // keeps queryLogs from carrying a stale selection from the mode that is not in use.
        this.view.getByOperatorButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (ActivityLogControllerImpl.this.view.getByOperatorButton().isSelected()) {
                    ActivityLogControllerImpl.this.view.getTypeList().clearSelection();
                } else {
                    ActivityLogControllerImpl.this.view.getOperatorList().clearSelection();
                }
                refreshViewState();
            }
        });
        // Same logic as the by-operator listener: the type list is cleared when by-operator is
        // selected, and the operator list is cleared otherwise.
        this.view.getByTypeButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (ActivityLogControllerImpl.this.view.getByOperatorButton().isSelected()) {
                    ActivityLogControllerImpl.this.view.getTypeList().clearSelection();
                } else {
                    ActivityLogControllerImpl.this.view.getOperatorList().clearSelection();
                }
                refreshViewState();
            }
        });

        // The default date is the start of the current day in UTC. For example, 14:37:12.500
        // becomes 00:00:00.000 of the same UTC date.
        DateTime now = DateHelper.createDateTime();
        Calendar cal = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        cal.setTimeInMillis(now.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        this.view.getDateField().setValue(DateHelper.createDateTime(cal.getTimeInMillis()));

        this.operatorModel = new DefaultListModel<Operator>();
        this.view.getOperatorList().setCellRenderer(new OperatorRenderer());
        this.view.getOperatorList().setModel(this.operatorModel);

        // Only one operator can be selected, so an operator query sends a list with at most one
        // element.
        this.view.getOperatorList().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.view.getOperatorList().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                refreshViewState();
            }
        });

        this.typeModel = new DefaultListModel<ActivityLogClassification>();
        // The type list is fixed and holds every classification value in declaration order; it is
        // not fetched from the server.
        for (ActivityLogClassification type : ActivityLogClassification.values()) {
            this.typeModel.addElement(type);
        }

        this.view.getTypeList().setModel(this.typeModel);
        this.view.getTypeList().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.view.getTypeList().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                refreshViewState();
            }
        });

        this.tableModel = new ActivityLogTableModel(this.view.getTable());
        for (int i = 0; i < COL_WIDTHS.length; i++) {
            this.view.getTable().getColumnModel().getColumn(i).setMinWidth(COL_WIDTHS[i]);
        }

        // Multiple rows may be selected, and updateText and copy both handle all of them.
        this.view.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        this.view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // The text area is rebuilt before refreshViewState, because the copy rule depends
                // on the text area being non-empty.
                updateText();
                refreshViewState();
            }
        });

        // The two focus listeners track which of the table or the text area was focused last; this
        // drives both copy and the copy action's enabled state.
        this.view.getTable().addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                ActivityLogControllerImpl.this.tableHasFocus = true;
            }
        });

        this.view.getTextArea().addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                ActivityLogControllerImpl.this.tableHasFocus = false;
            }
        });

        ViewConfigurator.configureView(this.view, this.fpServer);
        ViewConfigurator.configureView(this.view, this.rplServer);

        this.view.setPreferredSize(new Dimension(700, 550));
    }

    @Override
    public JComponent getView() {
        return this.view;
    }

    /**
     * Replaces the table rows with the task result and re-evaluates the action states.
     */
    public void displayActivityLog(List<ActivityLogInfo> logs) {
        this.tableModel.setContent(logs);
        refreshViewState();
    }

    public void displayOperatorsList(List<Operator> operators) {
        // The list is emptied first, so repeated results replace the operators rather than append
        // to them.
        this.operatorModel.removeAllElements();
        for (Operator op : operators) {
            this.operatorModel.addElement(op);
        }
        refreshViewState();
    }

    /**
     * Joins the descriptions of the selected rows, separated by one blank line. For example, two
     * rows with descriptions "A" and "B" give "A\n\nB". Row indices are view indices, so the
     * descriptions follow the sorted order. With no selection, the text area is emptied.
     */
    private void updateText() {
        StringBuffer buffer = new StringBuffer();
        int[] rows = this.view.getTable().getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            buffer.append(this.tableModel.getObjectAtVisibleRow(rows[i]).getDescription());
            if (i < rows.length - 1) {
                buffer.append("\n\n");
            }
        }
        this.view.getTextArea().setText(buffer.toString());
        // Moving the caret to the start keeps the first description visible after a replacement.
        this.view.getTextArea().setCaretPosition(0);
    }

    private void initActions() {
        this.copyAction = new ChmiCopyAction() {

            private static final long serialVersionUID = -7600379369841062273L;

            public void actionPerformed(ActionEvent e) {
                putInClipboard(ActivityLogControllerImpl.this.copy());
            }
        };
        this.queryAction = new AbstractAction("Query") {

            private static final long serialVersionUID = -2370311444573827919L;

            public void actionPerformed(ActionEvent e) {
                queryLogs();
            }
        };

        this.view.getQueryButton().setAction(this.queryAction);

        // The same copy action is offered in the pop-up menu of both components; copy decides the
        // source from tableHasFocus, not from where the menu was opened.
        registerPopupActionForComponent(this.copyAction, this.view.getTable());
        registerPopupActionForComponent(this.copyAction, this.view.getTextArea());
    }

    /**
     * With the table focused, the selected rows are copied as tab-separated text. Otherwise, the
     * text area's selection is copied, or its whole text when nothing is selected, since
     * getSelectedText returns null without a selection.
     */
    private String copy() {
        if (this.tableHasFocus) {
            return this.tableModel.selectionAsString("\t", false);
        } else {
            String selection = this.view.getTextArea().getSelectedText();
            if (selection == null) {
                selection = this.view.getTextArea().getText();
            }
            return selection;
        }
    }

    private void refreshViewState() {
        boolean active = isActive();

        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }

        // A query needs a selection in the list of the active mode. For example, by-type mode with
        // no type selected disables Query even if an operator is still selected.
        boolean canQueryByOperator = (this.view.getByOperatorButton().isSelected() && (this.view.getOperatorList().getSelectedIndices().length > 0));
        boolean canQueryByType = this.view.getByTypeButton().isSelected() && (this.view.getTypeList().getSelectedIndices().length > 0);
        boolean rowSelected = (this.view.getTable().getSelectedRowCount() > 0);

        // Copy is enabled with the table focused and at least one row selected, or with the text
        // area focused and non-empty.
        this.copyAction.setEnabled(active && ((this.tableHasFocus && rowSelected) || (!this.tableHasFocus && (this.view.getTextArea().getText().length() > 0))));
        this.queryAction.setEnabled(active && (canQueryByOperator || canQueryByType));

        // Only the list of the selected mode is editable, and neither list is editable while the
        // controller is inactive.
        this.view.getOperatorList().setEnabled(active && this.view.getByOperatorButton().isSelected());
        this.view.getTypeList().setEnabled(active && this.view.getByTypeButton().isSelected());
    }

    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState, ControllerState newState) {
        // The frame, its title and the operator query are set up once, on the NEW to RUNNING
        // transition.
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING)) {
            if (this.fpServer != null) {
                this.launchInFrame(FlightControllerUtil.getOwner(this.fpServer));
            } else if (this.rplServer != null) {
                this.launchInFrame(FlightControllerUtil.getOwner(this.rplServer));
            } else {
                throw new IllegalArgumentException("Neither RPL not FPL server provided");
            }
            getFrameAdapter().setTitle(getName());
            queryOperators();
        }
        refreshViewState();
    }

    /**
     * IFPS requests its operators. IFPUV requests nothing, so its operator list stays empty. With
     * no FPL server, the RPL server is queried. A different FPL server with no RPL server throws
     * IllegalArgumentException.
     */
    private void queryOperators() {
        if (FPServer.IFPS == this.fpServer) {
            launchForegroundTask((AbstractTask) new GetActivityLogOperatorListTask(FlightControllerUtil.getContext(this.fpServer, FplContext.Activity), this.fpServer));
        } else if (FPServer.IFPUV != this.fpServer) { // don't do anything in the IFPUV case
            if (this.rplServer != null) {
                launchForegroundTask((AbstractTask) new GetActivityLogOperatorListTask(FlightControllerUtil.getContext(this.rplServer, RplContext.Activity), this.rplServer));
            } else {
                throw new IllegalArgumentException("Neither FPL nor RPL server specified");
            }
        }
    }

    /**
     * Both lists are read, but only the one for the selected mode is sent. A null date from the
     * field passes through adjustYear unchanged.
     */
    private void queryLogs() {
        DateTime time = (DateTime) this.view.getDateField().getValue();
        time = adjustYear(time);
        List<Operator> operators = new ArrayList<Operator>();
        for (int row : this.view.getOperatorList().getSelectedIndices()) {
            operators.add(this.operatorModel.get(row));
        }
        List<ActivityLogClassification> types = new ArrayList<ActivityLogClassification>();
        for (int row : this.view.getTypeList().getSelectedIndices()) {
            types.add(this.typeModel.get(row));
        }
        if (this.fpServer != null) {
            if (this.view.getByOperatorButton().isSelected()) {
                launchForegroundTask((AbstractTask) GetActivityLogTask.createByOperatorTask(FlightControllerUtil.getContext(this.fpServer, FplContext.Activity), this.fpServer, operators, time));
            } else {
                launchForegroundTask((AbstractTask) GetActivityLogTask.createByTypeTask(FlightControllerUtil.getContext(this.fpServer, FplContext.Activity), this.fpServer, types, time));
            }
        } else if (this.rplServer != null) {
            if (this.view.getByOperatorButton().isSelected()) {
                launchForegroundTask((AbstractTask) GetActivityLogTask.createByOperatorTask(FlightControllerUtil.getContext(this.rplServer, RplContext.Activity), this.rplServer, operators, time));
            } else {
                launchForegroundTask((AbstractTask) GetActivityLogTask.createByTypeTask(FlightControllerUtil.getContext(this.rplServer, RplContext.Activity), this.rplServer, types, time));
            }
        } else {
            throw new IllegalArgumentException("Neither FPL nor RPL server specified");
        }
    }

    /**
     * Adds 2000 to a UTC year below 2000, so year 24 becomes 2024, and leaves later years alone.
     * Month, day and time of day are kept.
     */
    private static DateTime adjustYear(DateTime time) {
        if (time != null) {

            // years below 2000 are taken as 20xx
            Calendar cal = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
            cal.setTimeInMillis(time.getTime());

            if (cal.get(Calendar.YEAR) < 2000) {
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 2000);
            }
            time = DateHelper.createDateTime(cal.getTimeInMillis());
        }
        return time;
    }

    /**
     * The application id of whichever server is set, followed by " - Activity Log".
     */
    @Override
    public String getName() {
        String appName;
        if (this.fpServer != null) {
            appName = FlightUtil.getApplicationId(this.fpServer);
        } else if (this.rplServer != null) {
            appName = FlightUtil.getApplicationId(this.rplServer);
        } else {
            throw new IllegalArgumentException("Neither FPL nor RPL server specified");
        }
        return appName + " - Activity Log";
    }
}
