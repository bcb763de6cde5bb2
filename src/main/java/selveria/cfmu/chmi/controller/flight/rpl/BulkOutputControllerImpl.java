/*
 * Drives a Swing panel for RPL bulk output with three tables: the ROs of the selected executed
 * run, the executed runs, and the scheduled runs. The user can generate, schedule, delete, print
 * and copy from these tables. User actions launch foreground tasks against the server. The public
 * setters (setExecutedRuns, setROs, setScheduledRuns, setBulkProcessorState,
 * setBulkGenerationResults) load results into the table models and keep the user's selection.
 * Selecting an executed run sets selectedExec, which reloads its ROs and gates scheduling and
 * generation. A background polling task starts when the controller first goes from NEW to RUNNING
 * and again on resume, and refreshViewState recomputes the enabled state of the actions and fields
 * after each change.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.ComboBoxEnumModel;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.flight.rpl.AddBulkScheduledRunTask;
import selveria.cfmu.chmi.task.flight.rpl.BulkOuptutPollingTask;
import selveria.cfmu.chmi.task.flight.rpl.DeleteBulkExecutedRunsTask;
import selveria.cfmu.chmi.task.flight.rpl.DeleteBulkScheduledRunTask;
import selveria.cfmu.chmi.task.flight.rpl.GenerateBulkTask;
import selveria.cfmu.chmi.task.flight.rpl.GetBulkHistoryTask;
import selveria.cfmu.chmi.task.flight.rpl.QueryBulkExecutedRunsTask;
import selveria.cfmu.chmi.task.flight.rpl.QueryBulkRoTask;
import selveria.cfmu.chmi.task.flight.rpl.QueryBulkScheduledRunTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.PeriodHelper;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DocumentAdapter;
import selveria.cfmu.chmi.view.flight.renderer.RowColorProvider;
import selveria.cfmu.chmi.view.flight.rpl.BulkOutputPanel;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.BulkExecutedRun;
import selveria.cfmu.cua.domain.flight.rpl.BulkGenerationParameters;
import selveria.cfmu.cua.domain.flight.rpl.BulkGenerationResult;
import selveria.cfmu.cua.domain.flight.rpl.BulkOutputFormat;
import selveria.cfmu.cua.domain.flight.rpl.BulkProcessorState;
import selveria.cfmu.cua.domain.flight.rpl.BulkRO;
import selveria.cfmu.cua.domain.flight.rpl.BulkRunType;
import selveria.cfmu.cua.domain.flight.rpl.BulkScheduledRun;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Also serves as the row color provider for the executed-runs table: initViewProperties passes
 * this to BulkExecutedRunTableModel, and configure colours the rows of runs that are in progress.
 */
public class BulkOutputControllerImpl extends AbstractUIController<BulkOutputControllerStub> implements
        BulkOutputController, RowColorProvider<BulkExecutedRun> {

    /**
     * Pads run ids to six digits for the run and last-run labels, e.g. 42 becomes "000042".
     */
    private static final Format intFormat = new DecimalFormat("000000");

    /**
     * Placeholder text of the activation field. buildScheduledRun compares the raw field text
     * against it and maps an untouched field to DateHelper.EPOCH instead of parsing it.
     */
    private static final String defaultActivation = "00-00:00";

    /**
     * Every task is launched with a context built for this server, and only RPLServer.RPL exposes
     * and enables the Generate actions.
     */
    private final RPLServer server;

    // used for Transfer action
    private final RplManagerControllerStub manager;

    /**
     * Bulk management rights are checked twice: once in initActions, to decide menu and popup
     * registration, and again on every refreshViewState, for enablement and panel visibility.
     */
    private final FlightAccessManager accessManager;

    /**
     * Handed to the frame when the controller starts running. All entries except copyAction get
     * the desktop menu properties in initActions.
     */
    private final List<Action> actions;

    // components
    private BulkOutputPanel view;

    // current model
    private BulkExecutedRun selectedExec;

    /**
     * Holds the ROs of the currently selected executed run, sorted ascending on column 0.
     */
    private BulkRoTableModel roModel;

    private BulkExecutedRunTableModel execModel;

    private BulkScheduledRunTableModel schedModel;

    private ComboBoxEnumModel<BulkOutputFormat> formatModel;

    // polling task
    private long pollingTaskId;

    // possible actions
    private Action copyAction;

    private Action scheduleBulkIncAction;

    private Action generateAction;

    private Action generateAllAction;

    private Action historyAction;

    private Action printROInfoAction;

    private Action resetAction;

    private Action nowAction;

    private Action addScheduledAction;

    private Action refreshScheduledAction;

    private Action deleteScheduledAction;

    private Action printRunInfoAction;

    private Action refreshExecutedAction;

    private Action deleteExecutedAction;

    // focused model (affects copy)
    private ChmiSortableTableModel<?> focusedModel;

    /**
     * True while setExecutedRuns rebuilds the executed table. During that time the selection
     * listener ignores the intermediate selection events, so execTableSelectionChanged runs once
     * at the end instead of once per reselected row.
     */
    private boolean refreshingRos;

    /**
     * Background colour for in-progress executed runs, read from preferences in applyPreferences
     * and applied in configure.
     */
    private Color inProgressColor;

    // title for print dialogs
    private String TITLE_RUN_INFO = "Bulk Output - Generation Results";

    /**
     * The print titles double as dispatch keys: doPrint compares the print service's title with
     * these strings to decide which table to print, so the strings must stay distinct.
     */
    private String TITLE_RO_INFO = "Bulk Output - Run Executed List";

    public BulkOutputControllerImpl(final RPLServer server, final FlightAccessManager accessManager,
            final RplManagerControllerStub manager) {
        this.server = server;
        this.manager = manager;
        this.accessManager = accessManager;
        actions = new ArrayList<Action>();
        selectedExec = null;
        focusedModel = null;
        refreshingRos = false;

        // initialisations
        initViewProperties();
        // Must follow initViewProperties, because applyPreferences repaints the executed table of
        // the view created there.
        applyPreferences();
        // Must precede refreshViewState, which calls setEnabled on every action field and would
        // fail on fields still null.
        initActions();

        // Sets the initial enablement. No run or RO is selected yet, so actions that depend on a
        // selection start disabled.
        refreshViewState();
    }

    /**
     * Builds the panel and wires the three table models. Each table's focus listener records its
     * model in focusedModel so that copy knows which table to read. Selection, text and
     * radio-button changes re-run refreshViewState so enablement follows the input.
     */
    private void initViewProperties() {

        view = new BulkOutputPanel();
        ViewConfigurator.configureView(view, server);
        roModel = new BulkRoTableModel(view.getGeneratedTable());
        roModel.setSorting(0, ChmiSortableTableModel.SortingOrder.INC);
        // Multiple selection is allowed here, but Generate, History and Print RO Info are enabled
        // only when exactly one row is selected.
        view.getGeneratedTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.getGeneratedTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(final ListSelectionEvent e) {
                refreshViewState();
            }
        });
        view.getGeneratedTable().addFocusListener(new FocusAdapter() {

            public void focusGained(final FocusEvent e) {
                focusedModel = roModel;
            }
        });
        schedModel = new BulkScheduledRunTableModel(view.getScheduledTable());
        schedModel.setSorting(2, ChmiSortableTableModel.SortingOrder.INC);
        view.getScheduledTable().getSelectionModel()
                .setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.getScheduledTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(final ListSelectionEvent e) {
                refreshViewState();
            }
        });
        view.getScheduledTable().addFocusListener(new FocusAdapter() {

            public void focusGained(final FocusEvent e) {
                focusedModel = schedModel;
            }
        });
        execModel = new BulkExecutedRunTableModel(view.getExecutedTable(), this);
        view.getExecutedTable().getSelectionModel()
                .setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Unlike the other two tables, a selection change here sets selectedExec and may query the
        // server. It is therefore suppressed while refreshingRos is set during a reload.
        view.getExecutedTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(final ListSelectionEvent e) {
                if (!refreshingRos) {
                    execTableSelectionChanged();
                }
            }
        });
        view.getExecutedTable().addFocusListener(new FocusAdapter() {

            public void focusGained(final FocusEvent e) {
                focusedModel = execModel;
            }
        });
        // The output format defaults to IFPS_RPL_FILE, and reset restores the same value.
        formatModel = new ComboBoxEnumModel<BulkOutputFormat>(BulkOutputFormat.values());
        view.getFormatCb().setModel(formatModel);
        view.getFormatCb().setSelectedItem(BulkOutputFormat.IFPS_RPL_FILE);
        view.getFormatCb().setEditable(false);
        // One listener is shared by the file name and sequence number fields, so typing in either
        // one re-evaluates which of the two stays enabled.
        final DocumentListener docListener = new DocumentAdapter() {

            protected void textChanged(final String newText) {
                refreshViewState();
            }
        };
        view.getFileNameTf().setEditable(true);
        view.getFileNameTf().getDocument().addDocumentListener(docListener);
        view.getSeqNbTf().getDocument().addDocumentListener(docListener);
        // Placeholder status shown until updateRunInfo writes the text for a selected run.
        view.getGenerationStatusLabel().setText("Run 000000 ????????");
        view.getCompleteBtn().setSelected(true);
        view.getCompleteBtn().addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                refreshViewState();
            }
        });
        view.getIncrementalBtn().addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {

                refreshViewState();

            }
        });
        // Prefilled so that leaving the field as it is schedules a run with DateHelper.EPOCH as
        // its activation.
        view.getActivationTf().setText(defaultActivation);

    }

    /**
     * Shows the selected run's id padded to six digits, followed by its run type's toString; for
     * example, run 42 gives "Run 000042 " plus the type.
     */
    private void updateRunInfo() {
        if (selectedExec != null) {
            view.getGenerationStatusLabel().setText(
                    "Run " + intFormat.format(new Integer(selectedExec.getRunId())) + " "
                            + selectedExec.getBulkRunType().toString());
        } else {
            view.getGenerationStatusLabel().setText("000000 ????????");

        }
    }

    /**
     * Recomputes enablement and visibility from the controller's activity, the access rights, the
     * three table selections, selectedExec, the base-run radio button, and the trimmed text of the
     * sequence number and file name fields.
     */
    private void refreshViewState() {

        // When the controller is not active, the frame shows a waiting state and every action and
        // field below is disabled, because each condition includes active.
        final boolean active = isActive();

        // The frame adapter exists only after launchInFrame runs on the NEW to RUNNING transition,
        // but this method is already called from the constructor.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }
        final boolean canManage = accessManager.hasAccessTo_BulkManagement(server);
        final String seqNbr = view.getSeqNbTf().getText().trim();
        final String fileName = view.getFileNameTf().getText().trim();
        final int selectedRoCount = roModel.getTable().getSelectedRowCount();
        final int selectedExecCount = execModel.getTable().getSelectedRowCount();
        final int selectedSchedCount = schedModel.getTable().getSelectedRowCount();

        // actions
        scheduleBulkIncAction.setEnabled(active && canManage && selectedExec != null);
        // Generate needs the RPL server, management rights, exactly one selected RO and a target,
        // which is either a sequence number or a file name. Generate All ignores the RO selection
        // but requires a sequence number.
        generateAction.setEnabled(active && server == RPLServer.RPL && canManage && selectedRoCount == 1
                && (seqNbr.length() > 0 || fileName.length() > 0));
        generateAllAction.setEnabled(active && server == RPLServer.RPL && canManage && seqNbr.length() > 0);
        // History and Print RO Info work on a single RO; showRoHistory reads entry 0 of the
        // selection.
        historyAction.setEnabled(active && selectedRoCount == 1);
        printROInfoAction.setEnabled(active && selectedRoCount == 1);
        copyAction.setEnabled(active);
        resetAction.setEnabled(active);
        nowAction.setEnabled(active);
        refreshScheduledAction.setEnabled(active);
        deleteScheduledAction.setEnabled(active && selectedSchedCount > 0);
        addScheduledAction.setEnabled(active);
        printRunInfoAction.setEnabled(active);
        refreshExecutedAction.setEnabled(active);
        // Deleting run info needs exactly one selected run and management rights. Deleting
        // scheduled runs accepts any non-empty selection.
        deleteExecutedAction.setEnabled(active && selectedExecCount == 1 && canManage);

        // panels
        view.getScheduledPanel().setVisible(canManage);
        // Without bulk management rights, the scheduling and generation parameter panels are
        // hidden, not just disabled.
        view.getGenerationParamPanel().setVisible(canManage);

        // fields
        view.getFormatCb().setEnabled(active);
        view.getIncludeUnchangedCb().setEnabled(active);
        view.getUseDelimiterCb().setEnabled(active);
        // The file name and sequence number are mutually exclusive: a non-blank value in one
        // disables the other. For example, typing "12" as the sequence number greys out the file
        // name field.
        view.getFileNameTf().setEnabled(active && seqNbr.length() == 0);
        view.getFromTf().setEnabled(active);
        view.getToTf().setEnabled(active);
        view.getSeqNbTf().setEnabled(active && fileName.length() == 0);
        view.getCompleteBtn().setEnabled(active);
        view.getIncrementalBtn().setEnabled(active);
        view.getActivationTf().setEnabled(active);
        // The base run field is enabled only while the incremental radio button is selected.
        view.getBaseRunTf().setEnabled(active && view.getIncrementalBtn().isSelected());
    }

    /**
     * Collects the generation options from the form. Years are shifted by adjustYear, and blank
     * dates then widen the period to run from DateHelper.EPOCH to DateHelper.ETERNITY.
     */
    private BulkGenerationParameters getGenerationParameters() {

        final BulkGenerationParameters params = new BulkGenerationParameters();

        params.setBulkOutputFormat(formatModel.getSelectedItem());
        params.setOutputFileName(view.getFileNameTf().getText());
        final String seqNbr = view.getSeqNbTf().getText().trim();
        if (seqNbr.length() > 0) {
            // Set only when the trimmed field is non-blank. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            params.setSequenceNumber(Integer.parseInt(seqNbr));
        }
        DateTime from = (DateTime) view.getFromTf().getValue();
        from = adjustYear(from);
        DateTime until = (DateTime) view.getToTf().getValue();
        until = adjustYear(until);
        // The null checks come after adjustYear, which passes null through unchanged.
        if (from == null) {
            from = DateHelper.EPOCH;
        }
        if (until == null) {
            until = DateHelper.ETERNITY;
        }
        params.setPeriodOfGeneration(PeriodHelper.createPeriod(from, until));
        params.setWithDelimiter(view.getUseDelimiterCb().isSelected());
        params.setWithUnchangedFlights(view.getIncludeUnchangedCb().isSelected());
        return params;
    }

    /**
     * Moves years below 2000 into this century, reading the year in UTC; for example, a value
     * parsed with year 24 becomes 2024. Null is returned as is.
     */
    private static DateTime adjustYear(DateTime time) {
        if (time != null) {
            final Calendar cal = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
            cal.setTimeInMillis(time.getTime());
            if (cal.get(Calendar.YEAR) < 2000) {
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 2000);
            }
            time = DateHelper.createDateTime(cal.getTimeInMillis());
        }
        return time;
    }

    /**
     * Creates all actions and decides where each one appears. Actions that need bulk management
     * rights are added to the menu list and the popups only when the user has those rights, yet
     * they are always created because refreshViewState sets every one of them.
     */
    private void initActions() {

        copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = 4053330964877293165L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                putInClipboard(copy());
            }

        };

        scheduleBulkIncAction = new AbstractAction("Schedule incr. run") {

            private static final long serialVersionUID = -326420389083721890L;

            public void actionPerformed(final ActionEvent e) {
                scheduleBulkInc();
            }

        };
        if (accessManager.hasAccessTo_BulkManagement(server)) {
            actions.add(scheduleBulkIncAction);

        }
        generateAction = new AbstractAction("Generate") {

            private static final long serialVersionUID = 599513576358927824L;

            public void actionPerformed(final ActionEvent e) {
                generate(false);
            }

        };

        generateAllAction = new AbstractAction("Generate All") {

            private static final long serialVersionUID = -6543597090024639513L;

            public void actionPerformed(final ActionEvent e) {
                generate(true);
            }

        };

        // Generation is offered only on the RPL server and only with management rights; elsewhere
        // the two actions exist but are never shown.
        if (server == RPLServer.RPL && accessManager.hasAccessTo_BulkManagement(server)) {
            actions.add(generateAction);
            actions.add(generateAllAction);
            registerPopupActionForComponent(generateAction, view.getGenerationPanel(), true);
            registerPopupActionForComponent(generateAllAction, view.getGenerationPanel(), true);
        }
        historyAction = new AbstractAction("History") {

            private static final long serialVersionUID = 469392720869567419L;

            public void actionPerformed(final ActionEvent e) {
                showRoHistory();
            }

        };
        actions.add(historyAction);
        registerPopupActionForComponent(historyAction, view.getGeneratedTable(), true);
        printROInfoAction = new AbstractAction("Print RO Info...") {

            private static final long serialVersionUID = -7920088446191407103L;

            public void actionPerformed(final ActionEvent e) {
                print("-screen", TITLE_RO_INFO, 0, null, false);
            }

        };
        actions.add(printROInfoAction);
        registerPopupActionForComponent(printROInfoAction, view.getGenerationPanel(), true);
        resetAction = new AbstractAction("Reset") {

            private static final long serialVersionUID = 6837643507534506218L;

            public void actionPerformed(final ActionEvent e) {
                reset();
            }

        };
        // Reset, Now and Add are bound only to their panel buttons and are never added to the menu
        // list.
        view.getResetButton().setAction(resetAction);
        nowAction = new AbstractAction("Now") {

            private static final long serialVersionUID = -7785935034668491244L;

            public void actionPerformed(final ActionEvent e) {
                now();
            }

        };
        view.getNowButton().setAction(nowAction);
        addScheduledAction = new AbstractAction("Add") {

            private static final long serialVersionUID = 5636042695545364985L;

            public void actionPerformed(final ActionEvent e) {
                addScheduledRun();
            }

        };
        view.getAddButton().setAction(addScheduledAction);
        refreshScheduledAction = new AbstractAction("Refresh") {

            private static final long serialVersionUID = -1163631625653880536L;

            public void actionPerformed(final ActionEvent e) {
                refreshScheduledRuns();
            }

        };
        view.getRefreshButton().setAction(refreshScheduledAction);
        registerPopupActionForComponent(refreshScheduledAction, view.getScheduledPanel(), true);
        deleteScheduledAction = new AbstractAction("Delete Bulk Command") {

            private static final long serialVersionUID = -1734957141213252349L;

            public void actionPerformed(final ActionEvent e) {
                deleteScheduledRun();
            }

        };
        registerPopupActionForComponent(deleteScheduledAction, view.getScheduledPanel(), true);
        actions.add(deleteScheduledAction);
        deleteExecutedAction = new AbstractAction("Delete Run Info") {

            private static final long serialVersionUID = 6610785481336996452L;

            public void actionPerformed(final ActionEvent e) {
                deleteExecutedRun();
            }

        };
        // "AcceleratorKey" is the value of Action.ACCELERATOR_KEY, so this sets Ctrl+D as the
        // action's accelerator.
        deleteExecutedAction.putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_D,
                KeyEvent.CTRL_DOWN_MASK, false));
        if (accessManager.hasAccessTo_BulkManagement(server)) {
            actions.add(deleteExecutedAction);
            registerPopupActionForComponent(deleteExecutedAction, view.getExecutedPanel(), true);
        }
        refreshExecutedAction = new AbstractAction("Refresh") {

            private static final long serialVersionUID = -4055867811725344173L;

            public void actionPerformed(final ActionEvent e) {
                refreshExecutedRuns();
            }

        };
        refreshExecutedAction.putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_R,
                KeyEvent.CTRL_DOWN_MASK, false));
        actions.add(refreshExecutedAction);
        registerPopupActionForComponent(refreshExecutedAction, view.getExecutedPanel(), true);
        printRunInfoAction = new AbstractAction("Print Run Info...") {

            private static final long serialVersionUID = -535643284746586720L;

            public void actionPerformed(final ActionEvent e) {
                print("-screen", TITLE_RUN_INFO, 0, null, false);
            }

        };
        actions.add(printRunInfoAction);
        registerPopupActionForComponent(printRunInfoAction, view.getExecutedPanel(), true);
        // The incremental scheduling popup is attached to the executed-runs panel because
        // scheduleBulkInc takes its base run from the selected executed run.
        if (accessManager.hasAccessTo_BulkManagement(server)) {
            registerPopupActionForComponent(scheduleBulkIncAction, view.getExecutedPanel(), true);
        }
        // register action to menu
        for (final Action action : actions) {
            // copyAction is not yet in the list, so it gets neither property, but setActions still
            // hands it to the frame later.
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        }
        // copy action is added after the menu registration
        actions.add(copyAction);
        // Registered on the whole panel, so copy is offered over all three tables; what it copies
        // depends on focusedModel.
        registerPopupActionForComponent(copyAction, view, true);

    }

    /**
     * buildScheduledRun returns null after showing a message for an unparsable activation, and in
     * that case no task is launched.
     */
    private void addScheduledRun() {
        final BulkScheduledRun run = buildScheduledRun();
        if (run != null) {
            launchForegroundTask(new AddBulkScheduledRunTask(FlightControllerUtil.getContext(server,
                    RplContext.Bulk), server, run));
        }
    }

    /**
     * Reads the run type, base run id and activation from the scheduling fields. A blank base run
     * gives id 0, and a non-numeric one makes parseInt throw.
     */
    private BulkScheduledRun buildScheduledRun() {

        final BulkRunType type = view.getCompleteBtn().isSelected() ? BulkRunType.COMPLETE
                : BulkRunType.INCREMENTAL;
        final String baseRun = view.getBaseRunTf().getText().trim();
        final int runId = baseRun.length() > 0 ? Integer.parseInt(baseRun) : 0;
        DateTime activation;
        if (view.getActivationTf().getText().equals(defaultActivation)) {
            activation = DateHelper.EPOCH;
        } else {
            // The parsed value supplies only the day of month, hour and minute. The month and year
            // come from the current UTC date.
            activation = (DateTime) view.getActivationTf().getValue();
            if (activation == null) {
                showMessage("Invalid Activation Date");
                return null;
            }
            final Calendar cal = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
            cal.setTimeInMillis(activation.getTime());
            final int dd = cal.get(Calendar.DAY_OF_MONTH);
            final int hh = cal.get(Calendar.HOUR_OF_DAY);
            final int mm = cal.get(Calendar.MINUTE);
            final Calendar currentCal = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
            // Leniency lets December plus one roll into January of the next year, and lets a day
            // too large for the month roll forward instead of failing when getTime is called.
            currentCal.setLenient(true);
            int month = currentCal.get(Calendar.MONTH);
            final int currentDayInMonth = currentCal.get(Calendar.DAY_OF_MONTH);
            // A day earlier than today means next month. For example, on the 20th, "05-14:30"
            // becomes the 5th of next month at 14:30, while "25-14:30" stays in the current month.
            if (dd < currentDayInMonth) {
                month++;
            }
            currentCal.set(Calendar.MONTH, month);
            currentCal.set(Calendar.DAY_OF_MONTH, dd);
            currentCal.set(Calendar.HOUR_OF_DAY, hh);
            currentCal.set(Calendar.MINUTE, mm);
            activation = DateHelper.createDateTime(currentCal.getTime());
        }
        final BulkScheduledRun run = new BulkScheduledRun();
        run.setActivationTime(activation);
        run.setBaseRunId(runId);
        run.setBulkRunType(type);
        return run;
    }

    /**
     * Reloads the executed-runs list from the server with a foreground task.
     */
    private void refreshExecutedRuns() {

        launchForegroundTask(new QueryBulkExecutedRunsTask(FlightControllerUtil.getContext(server,
                RplContext.Bulk), server));
    }

    private void deleteExecutedRun() {
        // Runs the deletion only if the yes/no prompt returns PromptChoices.OK. The executed-run
        // variant passes the model selection, which refreshViewState limits to exactly one run.
        if (PromptChoices.OK == notifyMessage(MessageLevel.QUESTION, "Question", "DELETE\nThe Selected Run?",
                "", PromptOptions.YES_NO)) {

            launchForegroundTask(new DeleteBulkExecutedRunsTask(FlightControllerUtil.getContext(server,
                    RplContext.Bulk), server, execModel.getSelection()));
        }
    }

    private void deleteScheduledRun() {
        if (PromptChoices.OK == notifyMessage(MessageLevel.QUESTION, "Question", "DELETE\nThe Selected Run?",
                "", PromptOptions.YES_NO)) {

            // Unlike executed runs, the whole scheduled selection is passed, since Delete Bulk
            // Command is enabled for any non-empty selection.
            launchForegroundTask(new DeleteBulkScheduledRunTask(FlightControllerUtil.getContext(server,
                    RplContext.Bulk), server, schedModel.getSelection()));
        }
    }

    private void refreshScheduledRuns() {
        launchForegroundTask(new QueryBulkScheduledRunTask(FlightControllerUtil.getContext(server,
                RplContext.Bulk), server));

    }

    /**
     * Fills the activation field with the current UTC time truncated to the minute, so
     * 14:30:47.512 becomes 14:30:00.000.
     */
    private void now() {
        final Calendar cal = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        view.getActivationTf().setValue(DateHelper.createDateTime(cal.getTimeInMillis()));
    }

    /**
     * Restores only the generation parameters; the scheduling fields (run type, base run and
     * activation) keep their values.
     */
    private void reset() {
        formatModel.setSelectedItem(BulkOutputFormat.IFPS_RPL_FILE);
        view.getIncludeUnchangedCb().setSelected(false);
        view.getUseDelimiterCb().setSelected(false);
        view.getFileNameTf().setText("");
        view.getFromTf().setText("");
        view.getToTf().setText("");
        view.getSeqNbTf().setText("");
        refreshViewState();
    }

    /**
     * Copies the selection of the last focused table as tab-separated text. If no table has gained
     * focus yet, the result is an empty string.
     */
    private String copy() {
        String result = "";
        if (focusedModel == roModel) {
            result = roModel.selectionAsString("\t", false);
        } else if (focusedModel == execModel) {
            result = execModel.selectionAsString("\t", false);
        } else if (focusedModel == schedModel) {
            result = schedModel.selectionAsString("\t", false);
        }
        return result;
    }

    /**
     * Both print actions call print with their title string, and this callback picks the table by
     * comparing the service's title with the two title fields. A title that matches neither prints
     * nothing.
     */
    protected void doPrint(final IPrintService printService) {

        if (printService.getTitle().equals(TITLE_RUN_INFO)) {
            printRunInfo(printService);
        }

        if (printService.getTitle().equals(TITLE_RO_INFO)) {
            printRoInfo(printService);
        }

    }

    /**
     * The service is closed in the finally block, so it is released even when print throws.
     */
    private static void genericPrint(final String[] tableHeader, final String[][] tableData, final double[] widths,
            final IPrintService printService) {
        try {
            printService.print(tableData, tableHeader, widths);
        } finally {
            printService.close();
        }
    }

    /**
     * Builds a column-major grid, content[column][row], with the header taken from
     * rowAsStringArray(-1).
     */
    private void printRoInfo(final IPrintService printService) {
        String[] name;
        // retrieve columns name
        name = roModel.rowAsStringArray(-1);
        final String[][] content = new String[roModel.getColumnCount()][roModel.getTable().getRowCount()];

        // retrieve line content
        for (int i = 0; i < roModel.getRowCount(); i++) {
            final String[] fields = roModel.rowAsStringArray(i);
            for (int j = 0; j < fields.length; j++) {
                content[j][i] = fields[j];
            }
        }

        // defines different column widths
        final double[] widths = new double[roModel.getColumnCount()];
        // The first column is fixed at 30, and the others get 100 divided by the column count in
        // integer arithmetic; for example, 5 columns give 30, 20, 20, 20, 20.
        widths[0] = 30.;
        for (int i = 1; i < widths.length; i++) {
            widths[i] = 100 / widths.length;
        }

        genericPrint(name, content, widths, printService);

    }

    /**
     * Prints the executed-runs table with the same column-major layout and width rule as
     * printRoInfo.
     */
    private void printRunInfo(final IPrintService printService) {
        String[] name;

        // retrieve columns name
        name = execModel.rowAsStringArray(-1);
        final String[][] content = new String[execModel.getColumnCount()][execModel.getTable()
                .getRowCount()];

        // retrieve line content
        for (int i = 0; i < execModel.getRowCount(); i++) {
            final String[] fields = execModel.rowAsStringArray(i);
            for (int j = 0; j < fields.length; j++) {
                content[j][i] = fields[j];
            }
        }

        // defines different column widths
        final double[] widths = new double[execModel.getColumnCount()];
        widths[0] = 30.;
        for (int i = 1; i < widths.length; i++) {
            widths[i] = 100 / widths.length;
        }
        genericPrint(name, content, widths, printService);
    }

    private void showRoHistory() {
        // History is enabled only with exactly one RO selected, so entry 0 is that RO. The manager
        // is passed along to the task.
        final BulkRO selection = roModel.getSelection().get(0);
        launchForegroundTask(new GetBulkHistoryTask(FlightControllerUtil.getContext(server, RplContext.Bulk),
                server, selection, manager));
    }

    private void generate(final boolean all) {
        // Generate All sends the model's original content instead of the selection. Both variants
        // also send selectedExec and the current form parameters.
        final List<BulkRO> selection = all ? roModel.getOriginalContent() : roModel.getSelection();
        launchForegroundTask(new GenerateBulkTask(FlightControllerUtil.getContext(server, RplContext.Bulk),
                server, all, selectedExec, getGenerationParameters(), selection));
    }

    /**
     * Queries the ROs of the selected run. With no run selected, it empties the RO table locally
     * and updates enablement without a server call.
     */
    private void refreshGenerated() {
        if (selectedExec != null) {
            launchForegroundTask(new QueryBulkRoTask(FlightControllerUtil.getContext(server, RplContext.Bulk),
                    server, selectedExec));
        } else {
            roModel.setContent((BulkRO[]) null);
            refreshViewState();
        }
    }

    /**
     * Prefills the scheduling form for an incremental run based on the selected executed run and
     * sets the activation to now; the user still has to press Add. The action is enabled only
     * while selectedExec is non-null.
     */
    private void scheduleBulkInc() {
        view.getBaseRunTf().setText(Integer.toString(selectedExec.getRunId()));
        view.getIncrementalBtn().setSelected(true);
        now();
        refreshViewState();
    }

    /**
     * Reloads the in-progress colour and repaints, so rows already shown pick up a changed
     * preference.
     */
    private void applyPreferences() {

        inProgressColor = PreferenceService.getValue(RPLPreferences.BULK_RUN_IN_PROGRESS_COLOR);
        view.getExecutedTable().repaint();

    }

    /**
     * Lists the only preference key this controller reacts to in handlePreferenceEvent.
     */
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        return new PreferenceKey[] { RPLPreferences.BULK_RUN_IN_PROGRESS_COLOR };
    }

    @Override
    public JComponent getView() {
        return view;
    }

    /**
     * Ignores which key changed and the old and new values, and reapplies all preferences.
     */
    protected <T> void handlePreferenceEvent(final PreferenceKey<T> id, final T oldValue, final T newValue) {
        applyPreferences();

    }

    /**
     * Once the polling task reaches any of the four terminal statuses, its id is reset to -1 so it
     * no longer matches. Every status, including those of other tasks, is then passed to the
     * superclass.
     */
    @Override
    protected void processTaskStatusChanged(final boolean foreground, final long taskId,
            final TaskStatus status, final String message) {

        if (taskId == pollingTaskId) {
            switch (status) {
            case CANCELLED:
            case FINISHED_ERROR:
            case FINISHED_SUCCESS:
            case FINISHED_WARNINGS:
                pollingTaskId = -1;

                break;
            default:
                break;
            }
        }
        super.processTaskStatusChanged(foreground, taskId, status, message);
    }

    /**
     * Starts a new polling task whenever the controller resumes.
     */
    protected void resume() {
        startPolling();
    }

    private void startPolling() {
        long period = PreferenceService.getValue(RPLPreferences.BULK_POLLPERIOD).longValue();
        // Values below 1000 are treated as seconds, so 30 becomes 30000. Values of 1000 and above
        // are used unchanged.
        if (period < 1000) {
            period *= 1000;
        }
        // The returned id is remembered so that processTaskStatusChanged can recognise the end of
        // this task.
        pollingTaskId = launchBackgroundTask(new BulkOuptutPollingTask(FlightControllerUtil.getContext(server,
                RplContext.Bulk), server, period));
    }

    protected void stateChanged(final UIControllerState previousUIState, final UIControllerState newUIState,
            final ControllerState previousState, final ControllerState newState) {

        // The frame is opened, titled and given its actions only on the NEW to RUNNING transition.
        // Every other transition just refreshes enablement.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            // open the frame and start polling when moving to running state
            launchInFrame(FlightControllerUtil.getOwner(server));

            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(actions);
            startPolling();

        }

        refreshViewState();

    }

    /**
     * Shows a modal choice between COMPLETE and INCREMENTAL. The ButtonGroup keeps exactly one
     * button selected. Option 0 returns the chosen type, and any other result returns null.
     */
    public BulkRunType selectRunType() {
        final JRadioButton completeBtn = new JRadioButton("COMPLETE");
        completeBtn.setSelected(true);
        final JRadioButton incrementalBtn = new JRadioButton("INCREMENTAL");
        final ButtonGroup bg = new ButtonGroup();
        bg.add(completeBtn);
        bg.add(incrementalBtn);
        final JPanel btnPanel = new JPanel(new GridLayout(2, 1));
        btnPanel.add(completeBtn);
        btnPanel.add(incrementalBtn);
        btnPanel.setBorder(new TitledBorder("Run Type"));
        final int option = CHMIOptionPane.showOptionDialog(view, btnPanel, "Client Instances Retrieval",
                2, -1, null, null, null);
        if (option == 0) {
            return completeBtn.isSelected() ? BulkRunType.COMPLETE : BulkRunType.INCREMENTAL;
        }
        return null;
    }

    /**
     * Shows one unticked checkbox per instance and shows the dialog again for as long as the user
     * confirms with nothing ticked. It returns the ticked instances, or an empty list when the
     * dialog ends with an option other than 0.
     */
    public List<String> selectTransferTargets(final List<String> instances) {

        final Map<JCheckBox, String> cbToInstance = new HashMap<JCheckBox, String>();

        final JPanel cbPanel = new JPanel(new GridLayout(instances.size(), 1));
        for (final String instance : instances) {
            final JCheckBox cb = new JCheckBox(instance, false);
            cbToInstance.put(cb, instance);
            cbPanel.add(cb);
        }

        cbPanel.setBorder(new TitledBorder("Targets"));

        final List<String> selection = new ArrayList<String>();
        int option = 0;
        while (selection.isEmpty() && option == 0) {
            option = CHMIOptionPane.showOptionDialog(view, cbPanel, "Client Instances",
                    2, 1, null, null, null);

            if (option == 0) {
                // Iterating the HashMap means the returned order does not follow the order in
                // which the instances are displayed.
                for (final Map.Entry<JCheckBox, String> entry : cbToInstance.entrySet()) {
                    if (entry.getKey().isSelected()) {
                        selection.add(entry.getValue());
                    }
                }
            }
        }

        return selection;
    }

    /**
     * Shows a read-only report in a fixed 650x400 scroll pane.
     */
    public void displayTransferReport(final String instances, final String report) {
        final JTextArea textArea = new JTextArea();
        textArea.setText(report);
        // The caret is placed at 0 so the view opens at the top of a long report. Word wrap with
        // no horizontal scrollbar keeps long lines inside the width.
        textArea.setCaretPosition(0);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        final JScrollPane sp = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setPreferredSize(new Dimension(650, 400));
        CHMIOptionPane.showOptionDialog(view, sp, "Transfer To ETFMS/" + instances + " - Report",
                0, -1, null, new Object[] { "Ok" }, "Ok");

    }

    /**
     * Treats each trimmed result message as a generated file name and passes all of them in one
     * transferFiles call. With no results, no transfer is started.
     */
    public void setBulkGenerationResults(final List<BulkGenerationResult> results) {
        final List<String> fileNames = new ArrayList<String>();
        for (final BulkGenerationResult result : results) {
            fileNames.add(result.getMessage().trim());
        }
        if (fileNames.size() > 0) {
            manager.transferFiles(fileNames);
        }
    }

    /**
     * Shows the processor status text and the last run id padded to six digits, e.g. run 7 gives
     * "Last Run: 000007".
     */
    public void setBulkProcessorState(final BulkProcessorState state) {
        view.getProcessorStatusLabel().setText(
                "Bulk Processor Status: " + state.getBulkProcessorStatus().toString());
        view.getLastRunStatusLabel().setText(
                "Last Run: " + intFormat.format(new Integer(state.getLastRunId())));
    }

    /**
     * Reloads the executed runs and restores the previous selection by matching run ids rather
     * than object identity. If nothing matches, the last row is selected. The guard suppresses
     * per-row listener events, and one explicit execTableSelectionChanged then handles the final
     * state.
     */
    public void setExecutedRuns(final List<BulkExecutedRun> list) {

        final boolean wasRefreshing = refreshingRos;
        refreshingRos = true;
        final List<Integer> selectedRunIds = new ArrayList<Integer>();
        for (final BulkExecutedRun run : execModel.getSelection()) {
            selectedRunIds.add(new Integer(run.getRunId()));
        }
        execModel.setContent(list);
        final List<BulkExecutedRun> visible = execModel.getVisibleContent();
        for (int i = 0; i < visible.size(); i++) {
            if (selectedRunIds.contains(new Integer(visible.get(i).getRunId()))) {
                execModel.getTable().getSelectionModel().addSelectionInterval(i, i);
            }
        }

        if (execModel.getTable().getSelectedRowCount() == 0) {
            // An empty list gives index -1 here.
            final int index = execModel.getRowCount() - 1;
            execModel.getTable().getSelectionModel().addSelectionInterval(index, index);
        }
        // The previous value is restored rather than false, so a nested call does not clear an
        // outer guard.
        refreshingRos = wasRefreshing;
        execTableSelectionChanged();
    }

    /**
     * Takes the first selected row as the new selectedExec. When that row equals the current run,
     * the old reference is kept, so the != test fails and only enablement is refreshed. A changed
     * or cleared run updates the label and reloads the ROs.
     */
    private void execTableSelectionChanged() {
        final List<BulkExecutedRun> selection = execModel.getSelection();
        BulkExecutedRun newSelection;
        if (selection.size() == 0) {
            newSelection = null;
        } else if (selectedExec != null && selection.get(0).equals(selectedExec)) {
            newSelection = selectedExec;
        } else {
            newSelection = selection.get(0);
        }
        if (newSelection != selectedExec) {
            selectedExec = newSelection;
            updateRunInfo();
            refreshGenerated();
        } else {
            refreshViewState();
        }
    }

    public void setROs(final List<BulkRO> valid, final List<BulkRO> invalid) {
        final List<String> selectedRoNames = new ArrayList<String>();
        for (final BulkRO selected : roModel.getSelection()) {
            selectedRoNames.add(selected.getROName());
        }
        // Only the valid list is shown. The previous selection is restored by RO name, so ROs
        // match across reloads.
        roModel.setContent(valid);
        final List<BulkRO> visible = roModel.getVisibleContent();
        for (int i = 0; i < visible.size(); i++) {
            if (selectedRoNames.contains(visible.get(i).getROName())) {
                roModel.getTable().getSelectionModel().addSelectionInterval(i, i);
            }
        }
        if (roModel.getTable().getSelectedRowCount() == 0) {
            // With no match, the first row is selected, or index -1 when the table is empty.
            final int index = roModel.getRowCount() > 0 ? 0 : -1;
            roModel.getTable().getSelectionModel().addSelectionInterval(index, index);
        }

        refreshViewState();
    }

    /**
     * Restores the previous scheduled-run selection by equals. Unlike the other two tables, no
     * default row is selected when nothing matches.
     */
    public void setScheduledRuns(final List<BulkScheduledRun> list) {

        final List<BulkScheduledRun> selection = schedModel.getSelection();

        schedModel.setContent(list);

        final List<BulkScheduledRun> visible = schedModel.getVisibleContent();

        for (int i = 0; i < visible.size(); i++) {
            if (selection.contains(visible.get(i))) {
                schedModel.getTable().getSelectionModel().addSelectionInterval(i, i);
            }
        }

        refreshViewState();

    }

    /**
     * Shows the instance names in a read-only list with a single Ok button.
     */
    public void showClientInstances(final List<String> instances) {
        final JList<String> list = new JList<String>(instances.toArray(new String[instances.size()]));

        CHMIOptionPane.showOptionDialog(view, list, "Client Instances", 0,
                1, null, new Object[] { "Ok" }, "Ok");
    }

    @Override
    public String getName() {
        return FlightUtil.getApplicationId(server) + " - Bulk Output";
    }

    /**
     * Selected rows keep the table's selection colour. Other rows use inProgressColor when
     * getInProgress is true, and the table background otherwise.
     */
    @Override
    public void configure(final Component renderer, final BulkExecutedRun value, final JTable table,
            final int row, final int column, final boolean isSelected, final boolean hasFocus) {
        if (value.getInProgress()) {
            renderer.setBackground(isSelected ? table.getSelectionBackground() : inProgressColor);
        } else {
            renderer.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        }

    }

    /**
     * Bring this window to front.
     */
    public void toFront() {
        // There is no frame before the controller first runs, so the call does nothing until then.
        if (getFrameAdapter() != null) {
            getFrameAdapter().toFront();
        }
    }

}
