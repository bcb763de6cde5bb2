/*
 * Runs a Swing screen that queries Rfpd records from an RPLServer, lists them in a sortable table,
 * and offers actions on the selected rows or on the whole query. The constructor does its work in
 * a fixed order: it builds the panel and table model, creates the actions and binds them to
 * buttons, the table popup and the frame's action list, adds a nested FTP child controller, and
 * then loads default criteria. Each user action starts a foreground task built from the shared
 * server context. RplListController callbacks such as displayRpls receive lists and either refill
 * the table or pass them to the manager stub. refreshViewState alone decides which actions and
 * criteria widgets are enabled, and it runs after selection changes, state changes and query
 * results.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.ComboBoxEnumModel;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.FtpTransferController;
import selveria.cfmu.chmi.controller.flight.FtpTransferControllerStub;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FlightUtil;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.preference.model.Directory;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ListProfileTask;
import selveria.cfmu.chmi.task.PlotProfileTask;
import selveria.cfmu.chmi.task.flight.rpl.CloseRplTask;
import selveria.cfmu.chmi.task.flight.rpl.CreateSubmissionTask;
import selveria.cfmu.chmi.task.flight.rpl.GetOriginatingSubmissionTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRplAddressesTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRplEventsTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRplSuspensionsTask;
import selveria.cfmu.chmi.task.flight.rpl.RplQueryTask;
import selveria.cfmu.chmi.task.flight.rpl.SaveRplsTask;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.EditableComboBoxModel;
import selveria.cfmu.chmi.view.SortArrowIcon;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.chmi.view.flight.MaxHitFormat;
import selveria.cfmu.chmi.view.flight.editor.MaxHitEditor;
import selveria.cfmu.chmi.view.flight.renderer.ListCellFormatRenderer;
import selveria.cfmu.chmi.view.flight.renderer.RowColorProvider;
import selveria.cfmu.chmi.view.flight.rpl.RplListPanel;
import selveria.cfmu.cua.domain.flight.rpl.DaySelection;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;
import selveria.cfmu.cua.domain.flight.rpl.RfpAddressees;
import selveria.cfmu.cua.domain.flight.rpl.RfpSystemEvent;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller for the RPL list screen.
 */
public class RplListControllerImpl
        extends AbstractComposedUIController<RplListControllerStub, AbstractUIController<?>>
        implements RplListController, RowColorProvider<Rfpd> {

    /**
     * Key under which sortOnKeyAction stores, as a Boolean, whether its next press sorts
     * ascending; the action flips it after each press.
     */
    private static final String SORT_BY_ASCENDING_KEY = "SortByKeyAscending";
    /**
     * Used both as the RPLO action's label and as the suffix appendRplo adds to the AORO field;
     * its four characters also set the length limit in that method.
     */
    private static final String RPLO                  = "RPLO";

    /**
     * Server every task is built against, through FlightControllerUtil.getContext with the RpList
     * context.
     */
    private final RPLServer                         server;
    /**
     * Receives the results this screen does not show itself: flight plan data, history, addresses,
     * events, submissions and suspension editors.
     */
    private final RplManagerControllerStub          manager;
    private final FlightAccessManager               accessManager;
    /**
     * Created by initFtpController during construction; both save actions launch their tasks
     * through it rather than directly.
     */
    private FtpController                           ftpController;
    private final FtpParameter                      ftpParams;

    /**
     * view, model and statusModel are assigned in initViewProperties, which must run before
     * initActions and initQuery because both write into these widgets.
     */
    private RplListPanel                            view;
    private RplListTableModel                       model;
    private ComboBoxEnumModel<RplRfpdStatus>        statusModel;

    private final RplQueryCriteriaControllerImpl    criteriaController;
    /**
     * Actions published to the frame on launch, in menu order, including a separator; resetAction
     * and rploAction are never added, so they exist only on their buttons.
     */
    private final List<Action>                      actions;

    /**
     * Every action field is created in initActions, and its enabled flag is set only in
     * refreshViewState; the mouse and key listeners read consultFpDataAction's flag to decide
     * whether to react.
     */
    private Action                                  consultFpDataAction;
    private Action                                  historyAction;
    private Action                                  listProfileAction;
    private Action                                  verticalGraphAction;
    private Action                                  plotRouteAction;
    private Action                                  addressesAction;
    private Action                                  eventAction;
    private Action                                  originatingSubmissionAction;
    private Action                                  closeAction;
    private Action                                  createSubmissionAction;
    private Action                                  suspensionAction;
    private Action                                  sortOnKeyAction;
    private Action                                  queryAction;
    private Action                                  saveAsFileAction;
    private Action                                  saveAsSubAction;
    private Action                                  resetAction;
    private Action                                  copyAction;
    private Action                                  rploAction;

    /**
     * Stays null until plotCompleted stores a plot; verticalGraph and plotRoute pass whatever
     * value it holds at that moment.
     */
    private IProfileListProxy mapPlot;

    /**
     * Per-status row colours cached from preferences by setColors, so configure does not look up
     * preferences for each rendered cell.
     */
    private Color closedColor;
    private Color invalidColor;
    private Color pendingColor;
    private Color preprocessedColor;
    private Color processedColor;

    //--------------------------------------------------------------------------

    /**
     * Standard constructor.
     */
    public RplListControllerImpl(RPLServer server, FlightAccessManager accessManager,
            FtpParameter ftpParams, RplManagerControllerStub manager) {
        // Passes a null initial list, so the table starts empty until a query fills it.
        this(server, accessManager, ftpParams, manager, null);
    }

    /**
     * Customized constructor used to construct the controller with an initial list of RPL.
     */
    public RplListControllerImpl(RPLServer server, FlightAccessManager accessManager,
            FtpParameter ftpParams, RplManagerControllerStub manager, List<Rfpd> initialList) {

        this.server = server;
        this.accessManager = accessManager;
        this.manager = manager;
        this.ftpParams = ftpParams;
        // The criteria controller must exist before initViewProperties, which embeds its view in
        // the criteria panel.
        this.criteriaController = new RplQueryCriteriaControllerImpl(true);
        this.actions = new ArrayList<Action>();

        registerChildController(this.criteriaController, true);

        // Order matters: initActions binds actions to buttons of the view created here, and
        // initQuery writes into statusModel and text fields that also come from here.
        initViewProperties(initialList);
        initActions();

        initFtpController();
        // Runs last, so the default criteria overwrite anything set while the view was being
        // built.
        initQuery();

    }

    // ---------------------------------------------------------------------------------------------
    // Initialization
    // ---------------------------------------------------------------------------------------------

    private void initFtpController() {

        // The controller and its stub refer to each other: the stub is made from the controller
        // and then set back on it, before registration as a child.
        this.ftpController = new FtpController();
        FtpTransferControllerStub stub = FtpTransferControllerStub.Factory.newInstance(this.ftpController);
        this.ftpController.setControllerStub(stub);
        registerChildController(this.ftpController, true);

    }

    private void initViewProperties(List<Rfpd> initialList) {

        this.view = new RplListPanel();

        ViewConfigurator.configureView(this.view, this.server);

        this.view.getCriteriaPanel().add(this.criteriaController.getView(), BorderLayout.CENTER);

        // Passes this controller to the model; it implements RowColorProvider, which supplies
        // per-row foreground colours through configure.
        this.model = new RplListTableModel(this.view.getTable(), this);

        // A null list leaves the model with the content it was built with; a non-null list is
        // shown before the frame opens, and doStateChanged then reports its row count.
        if (initialList != null) {
            this.model.setContent(initialList);
        }
        // Default order is column 0 ascending (INC); sortOnkey replaces this with a seven-column
        // sort.
        this.model.setSorting(0, ChmiSortableTableModel.SortingOrder.INC);

        // Only the background of selected rows is changed here; configure sets the foreground, so
        // a selected row still shows its status colour.
        this.view.getTable().setSelectionBackground(
                PreferenceService.getValue(CommonPreferences.FOCUS_BACKGROUND_COLOR));

        this.view.getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Each selection change re-evaluates which actions are allowed, since most depend on how
        // many rows are selected and on their status.
        this.view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                refreshViewState();
            }
        });

        // Columns 10, 13 and 14 get no maximum width, so under AUTO_RESIZE_SUBSEQUENT_COLUMNS they
        // absorb space the capped columns cannot take.
        this.view.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

        this.view.getTable().getColumnModel().getColumn(0).setMinWidth(55);
        this.view.getTable().getColumnModel().getColumn(0).setMaxWidth(60);

        this.view.getTable().getColumnModel().getColumn(1).setMinWidth(40);
        this.view.getTable().getColumnModel().getColumn(1).setMaxWidth(50);

        this.view.getTable().getColumnModel().getColumn(2).setMinWidth(40);
        this.view.getTable().getColumnModel().getColumn(2).setMaxWidth(50);

        this.view.getTable().getColumnModel().getColumn(3).setMinWidth(40);
        this.view.getTable().getColumnModel().getColumn(3).setMaxWidth(50);

        this.view.getTable().getColumnModel().getColumn(4).setMinWidth(45);
        this.view.getTable().getColumnModel().getColumn(4).setMaxWidth(55);

        this.view.getTable().getColumnModel().getColumn(5).setMinWidth(45);
        this.view.getTable().getColumnModel().getColumn(5).setMaxWidth(55);

        this.view.getTable().getColumnModel().getColumn(6).setMinWidth(50);
        this.view.getTable().getColumnModel().getColumn(6).setMaxWidth(55);

        this.view.getTable().getColumnModel().getColumn(7).setMinWidth(50);
        this.view.getTable().getColumnModel().getColumn(7).setMaxWidth(55);

        this.view.getTable().getColumnModel().getColumn(8).setMinWidth(50);
        this.view.getTable().getColumnModel().getColumn(8).setMaxWidth(55);

        this.view.getTable().getColumnModel().getColumn(9).setMinWidth(50);
        this.view.getTable().getColumnModel().getColumn(9).setMaxWidth(55);

        this.view.getTable().getColumnModel().getColumn(10).setMinWidth(70);

        this.view.getTable().getColumnModel().getColumn(11).setMinWidth(35);
        this.view.getTable().getColumnModel().getColumn(11).setMaxWidth(45);

        this.view.getTable().getColumnModel().getColumn(12).setMinWidth(45);
        this.view.getTable().getColumnModel().getColumn(12).setMaxWidth(60);

        this.view.getTable().getColumnModel().getColumn(13).setPreferredWidth(200);

        this.view.getTable().getColumnModel().getColumn(14).setPreferredWidth(100);

        this.view.getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click opens flight plan data only while that action is enabled, which
                // matches the popup and menu entries, and consumes the event once handled.
                if (e.getClickCount() == 2 && consultFpDataAction.isEnabled()) {
                    consultFpData();
                    e.consume();
                }
            }
        });
        this.view.getTable().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Only an unmodified Enter reacts here, so Ctrl+Enter is left to the Query
                // action's accelerator.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0 &&
                        consultFpDataAction.isEnabled()) {
                    consultFpData();
                    e.consume();
                }
            }
        });

        // Offers five statuses and cannot be edited; getQuery reads the selected one straight into
        // the query.
        this.statusModel = new ComboBoxEnumModel<RplRfpdStatus>(new RplRfpdStatus[] {
                RplRfpdStatus.CLOSED,
                RplRfpdStatus.INVALID,
                RplRfpdStatus.PENDING,
                RplRfpdStatus.PREPROCESSED,
                RplRfpdStatus.PROCESSED});
        this.view.getStatusCbox().setModel(this.statusModel);
        this.view.getStatusCbox().setEditable(false);

        // launchQuery, saveAsFile and saveAsSubmission cast the selected item to Integer, so any
        // value the MaxHitEditor commits must be an Integer, otherwise those casts throw
        // ClassCastException.
        this.view.getMaxHitCbox().setModel(new EditableComboBoxModel(new Integer[] {
                new Integer(5),
                new Integer(100),
                new Integer(-1)}));
        this.view.getMaxHitCbox().setRenderer(new ListCellFormatRenderer(new MaxHitFormat()));
        this.view.getMaxHitCbox().setEditor(new MaxHitEditor());
        this.view.getMaxHitCbox().setEditable(true);
        // Selects -1, the third of the three preset values, as the starting choice.
        this.view.getMaxHitCbox().setSelectedItem(new Integer(-1));

        // The checkbox state is passed unchanged to RplQueryTask as its last argument.
        this.view.getCountCbox().setSelected(false);

        // Loads the colours before the first paint; without this, configure would paint every
        // status with a null colour.
        setColors();
    }

    /**
     * Builds the default query: status PROCESSED, every text field empty and every weekday
     * IGNORED. Left unchanged, these are exactly the values getQuery treats as empty criteria, so
     * Query would then ask for confirmation, provided the criteria controller returns them as set.
     */
    private void initQuery() {
        Rfpd query = new Rfpd();
        query.setStatus(RplRfpdStatus.PROCESSED);
        query.setAoro("");
        query.setAircraftOperator("");

        RfpdKey key = new RfpdKey();
        key.setAdep("");
        key.setAdes("");
        key.setAircraftId("");
        key.setFrom("");
        key.setUntil("");
        key.setEobt("");

        DaysOfTheWeek dow = new DaysOfTheWeek();
        dow.setMondaySelection(DaySelection.IGNORED);
        dow.setTuesdaySelection(DaySelection.IGNORED);
        dow.setWednesdaySelection(DaySelection.IGNORED);
        dow.setThursdaySelection(DaySelection.IGNORED);
        dow.setFridaySelection(DaySelection.IGNORED);
        dow.setSaturdaySelection(DaySelection.IGNORED);
        dow.setSundaySelection(DaySelection.IGNORED);

        key.setDow(dow);
        query.setKey(key);

        setQuery(query);
    }

    /**
     * Status, AOA and AORO go to widgets owned here, and the key fields go to the criteria
     * controller, so both halves must be set together to show one query.
     */
    private void setQuery(Rfpd query) {
        this.statusModel.setSelectedItem(query.getStatus());
        this.view.getAoaField().setText(query.getAircraftOperator());
        this.view.getAoroField().setText(query.getAoro());
        this.criteriaController.setQuery(query.getKey());
    }

    // ---------------------------------------------------------------------------------------------
    // Preferences Handling
    // ---------------------------------------------------------------------------------------------

    @Override
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        // Only these five colour keys reach handlePreferenceEvent, which therefore needs no check
        // on which key changed.
        return new PreferenceKey[] {
                RPLPreferences.CLOSED_RPL_COLOR,
                RPLPreferences.INVALID_RPL_COLOR,
                RPLPreferences.PENDING_RPL_COLOR,
                RPLPreferences.PREPROCESSED_RPL_COLOR,
                RPLPreferences.PROCESSED_RPL_COLOR};
    }

    @Override
    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
        // Reloads all five colours whichever key changed, then repaints so existing rows take the
        // new colour at once.
        setColors();
        this.view.getTable().repaint();
    }

    private void setColors() {
        this.closedColor = PreferenceService.getValue(RPLPreferences.CLOSED_RPL_COLOR);
        this.invalidColor = PreferenceService.getValue(RPLPreferences.INVALID_RPL_COLOR);
        this.pendingColor = PreferenceService.getValue(RPLPreferences.PENDING_RPL_COLOR);
        this.preprocessedColor = PreferenceService.getValue(RPLPreferences.PREPROCESSED_RPL_COLOR);
        this.processedColor = PreferenceService.getValue(RPLPreferences.PROCESSED_RPL_COLOR);
    }

    // ---------------------------------------------------------------------------------------------
    // RowColorProvider
    // ---------------------------------------------------------------------------------------------

    @Override
    public void configure(Component renderer, Rfpd value, JTable table, int row, int column,
            boolean isSelected, boolean hasFocus) {

        // The table's own foreground is the fallback for any status not listed. value.getStatus()
        // must not be null, because a switch on a null enum throws NullPointerException.
        Color fg = table.getForeground();

        switch (value.getStatus()) {
        case CLOSED:
            fg = this.closedColor;
            break;
        case INVALID:
            fg = this.invalidColor;
            break;
        case PENDING:
            fg = this.pendingColor;
            break;
        case PREPROCESSED:
            fg = this.preprocessedColor;
            break;
        case PROCESSED:
            fg = this.processedColor;
            break;
        }

        // isSelected and hasFocus are ignored, so the status colour applies to selected and
        // focused rows alike.
        renderer.setForeground(fg);
    }

    // ---------------------------------------------------------------------------------------------
    // Initialization - Actions
    // ---------------------------------------------------------------------------------------------

    private void initActions() {

        // --- Consult Fp Data

        this.consultFpDataAction = new AbstractAction("Consult Flight Plan Data") {
            private static final long serialVersionUID = -9126690042977741464L;

            @Override
            public void actionPerformed(ActionEvent e) {
                consultFpData();
            }
        };
        // Items added from here up to the separator are row actions and appear in the frame menu
        // in this order.
        this.actions.add(this.consultFpDataAction);

        // --- Consult History

        this.historyAction = new AbstractAction("History") {
            private static final long serialVersionUID = 7204016289618324765L;

            @Override
            public void actionPerformed(ActionEvent e) {
                consultHistory();
            }
        };
        this.actions.add(this.historyAction);

        // --- List Profile

        this.listProfileAction = new AbstractAction("List Profile") {
            private static final long serialVersionUID = 3296402400797895432L;

            @Override
            public void actionPerformed(ActionEvent e) {
                listProfile();
            }
        };
        this.actions.add(this.listProfileAction);

        // --- Vertical Graph

        this.verticalGraphAction = new AbstractAction("Vertical Graph of Route") {
            private static final long serialVersionUID = 461439089307325203L;

            @Override
            public void actionPerformed(ActionEvent e) {
                verticalGraph();
            }
        };
        this.actions.add(this.verticalGraphAction);

        // --- Plot Route

        this.plotRouteAction = new AbstractAction("Plot Route"){
            private static final long serialVersionUID = 2880927699059890878L;

            @Override
            public void actionPerformed(ActionEvent e) {
                plotRoute();
            }
        };
        this.actions.add(this.plotRouteAction);

        // --- RFP Addresses

        this.addressesAction = new AbstractAction("Addresses") {
            private static final long serialVersionUID = -8737877038533633767L;

            @Override
            public void actionPerformed(ActionEvent e) {
                showAddresses();
            }
        };
        this.actions.add(this.addressesAction);

        // --- RFP Event

        this.eventAction = new AbstractAction("Event") {
            private static final long serialVersionUID = 7873863136835318124L;

            @Override
            public void actionPerformed(ActionEvent e) {
                showEvents();
            }
        };
        this.actions.add(this.eventAction);

        // --- Originating Submission

        this.originatingSubmissionAction = new AbstractAction("Originating Submission") {
            private static final long serialVersionUID = 531006027907091432L;

            @Override
            public void actionPerformed(ActionEvent e) {
                showOriginatingSubmission();
            }
        };
        this.actions.add(this.originatingSubmissionAction);

        // --- Close

        this.closeAction = new AbstractAction("Close") {
            private static final long serialVersionUID = -1290448866666828728L;

            @Override
            public void actionPerformed(ActionEvent e) {
                closeRpl();
            }
        };
        this.actions.add(this.closeAction);

        // --- Create Submission

        this.createSubmissionAction = new AbstractAction("Create Submission") {
            private static final long serialVersionUID = -1572518336990441170L;

            @Override
            public void actionPerformed(ActionEvent e) {
                createSubmission();
            }
        };
        this.actions.add(this.createSubmissionAction);

        // --- Suspensions

        this.suspensionAction = new AbstractAction("Suspensions") {
            private static final long serialVersionUID = 2252514023320920966L;

            @Override
            public void actionPerformed(ActionEvent e) {
                showSuspensions();
            }
        };
        this.actions.add(this.suspensionAction);

        // Separates the row actions above from the list-wide actions below in the frame's action
        // menu.
        this.actions.add(new TActionSeparator(DesktopMenu.ACTION));

        // --- Sort on Key

        this.sortOnKeyAction = new AbstractAction("Sort on Key") {
            private static final long serialVersionUID = 5155942342775269372L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Worked sequence: the flag starts TRUE, so the first press sorts ascending, shows
                // the ASCENDING icon and stores false; the second press sorts descending, shows
                // DESCENDING and stores true.
                boolean ascending = ((Boolean) getValue(SORT_BY_ASCENDING_KEY)).booleanValue();
                sortOnkey(ascending);
                putValue(SMALL_ICON, new SortArrowIcon(ascending ? SortArrowIcon.ASCENDING : SortArrowIcon.DESCENDING, -1));
                // sortOnKeyAction and the anonymous instance are the same object, so this writes
                // the flag that the next press reads.
                sortOnKeyAction.putValue(SORT_BY_ASCENDING_KEY, new Boolean(!ascending));
            }
        };
        // The initial icon and flag are set outside the class body, because the anonymous action's
        // fields are not yet assigned when it is created.
        this.sortOnKeyAction.putValue(Action.SMALL_ICON, new SortArrowIcon(SortArrowIcon.DESCENDING, -1));
        this.sortOnKeyAction.putValue(SORT_BY_ASCENDING_KEY, Boolean.TRUE);
        this.actions.add(this.sortOnKeyAction);

        // --- Query

        this.queryAction = new AbstractAction("Query") {
            private static final long serialVersionUID = -5572805773850819743L;

            @Override
            public void actionPerformed(ActionEvent e) {
                launchQuery(true);
            }
        };
        // Ctrl+Enter runs the query from the keyboard; the table's key listener reacts only to
        // plain Enter, so the two do not clash.
        this.queryAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                InputEvent.CTRL_DOWN_MASK, false));
        this.actions.add(this.queryAction);

        // --- Save As File

        this.saveAsFileAction = new AbstractAction("Save As File") {
            private static final long serialVersionUID = 4707869822429621264L;

            @Override
            public void actionPerformed(ActionEvent e) {
                saveAsFile();
            }
        };
        this.actions.add(this.saveAsFileAction);

        // --- Save As Submission

        this.saveAsSubAction = new AbstractAction("Save As Submission") {
            private static final long serialVersionUID = 6817212500490524657L;

            @Override
            public void actionPerformed(ActionEvent e) {
                saveAsSubmission();
            }
        };
        this.actions.add(this.saveAsSubAction);


        // --- Reset

        this.resetAction = new AbstractAction("Reset") {
            private static final long serialVersionUID = 1327883922115894448L;

            @Override
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        };

        // Tags every action added so far, including the separator, for the desktop action menu.
        // Copy and RPLO are created after this loop and reset is never added, so none of them gets
        // these two values.
        for (Action action : this.actions) {
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        }

        // --- Copy

        this.copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = -8799597244790615985L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // copy turns the selected rows into tab-separated text, which putInClipboard
                // places on the clipboard.
                putInClipboard(copy());
            }
        };
        this.actions.add(this.copyAction);

        // --- RPLO

        this.rploAction = new AbstractAction(RPLO) {
            private static final long serialVersionUID = -3419150476639881135L;

            @Override
            public void actionPerformed(ActionEvent e) {
                appendRplo();
            }
        };

        // Buttons share these Action objects, so the enabling done in refreshViewState also greys
        // or restores the buttons.
        this.view.getRploButton().setAction(this.rploAction);
        this.view.getQueryButton().setAction(this.queryAction);
        this.view.getSaveAsFileButton().setAction(this.saveAsFileAction);
        this.view.getSaveAsSubButton().setAction(this.saveAsSubAction);
        this.view.getResetButton().setAction(this.resetAction);

        // Builds the table popup in this order; query, save and reset are not in it and are
        // reached through their buttons.
        registerPopupActionForComponent(this.consultFpDataAction, this.view.getTable());
        registerPopupActionForComponent(this.historyAction, this.view.getTable());
        registerPopupActionForComponent(this.listProfileAction, this.view.getTable());
        registerPopupActionForComponent(this.verticalGraphAction, this.view.getTable());
        registerPopupActionForComponent(this.plotRouteAction, this.view.getTable());
        registerPopupActionForComponent(this.addressesAction, this.view.getTable());
        registerPopupActionForComponent(this.eventAction, this.view.getTable());
        registerPopupActionForComponent(this.originatingSubmissionAction, this.view.getTable());
        registerPopupActionForComponent(this.closeAction, this.view.getTable());
        registerPopupActionForComponent(this.createSubmissionAction, this.view.getTable());
        registerPopupActionForComponent(this.suspensionAction, this.view.getTable());
        registerPopupActionForComponent(new TActionSeparator(), this.view.getTable());
        registerPopupActionForComponent(this.sortOnKeyAction, this.view.getTable());
        registerPopupActionForComponent(this.copyAction, this.view.getTable());
    }

    // ---------------------------------------------------------------------------------------------
    // RplListController
    // ---------------------------------------------------------------------------------------------

    @Override
    public void plotCompleted(IProfileListProxy plot) {
        // Kept so later vertical-graph or route plots pass this plot to PlotProfileTask.
        this.mapPlot = plot;
    }

    @Override
    public void displayAddresses(List<RfpAddressees> addresses) {
        this.manager.displayAddresses(addresses);
    }

    @Override
    public void displayEvents(List<RfpSystemEvent> events) {
        this.manager.displayEvents(events);
    }

    @Override
    public void displayOriginatingSubmission(SubmissionDetail submission) {
        // Passes false for all three flags, whereas editNewSubmission passes true for each.
        this.manager.launchSubmissionEdition(submission, false, false, false, null);
    }

    @Override
    public void toFront() {
        // No frame adapter exists before doStateChanged launches the controller in a frame, so the
        // call is skipped until then.
        if (getFrameAdapter() != null) {
            getFrameAdapter().toFront();
        }
    }

    @Override
    public void displayRpls(int count, List<Rfpd> list) {
        // When the count and the list size differ, the rows are not loaded: only the count is
        // shown and the table keeps its previous rows. For example, count 250 with an empty list
        // shows "Rpl Summary Count: 250", while count 3 with three rows replaces the table.
        if (count != list.size()) {
            notifyMessage(MessageLevel.INFO, "Query Result - Info Box", "Rpl Summary Count: " + Integer.toString(count), "",
                    PromptOptions.OK);
        } else {
            this.model.setContent(list);
        }
        // Runs in both branches, so enabling reflects the selection left after any change of
        // content.
        refreshViewState();
    }

    @Override
    public void displaySuspensions(List<SuspensionMeasure> suspensions) {
        List<SuspensionMeasure> withPeriod = new ArrayList<SuspensionMeasure>();

        // Opens one suspension period editor for each measure, in list order; an empty list opens
        // none.
        for (SuspensionMeasure susp : suspensions) {
            this.manager.launchSuspensionPeriodEditor(susp, false, false, null);
            if (susp.getPeriods() != null && susp.getPeriods().length > 0) {
                withPeriod.add(susp);
            }
        }
    }

    @Override
    public void editNewSubmission(SubmissionDetail submission) {
        // edit the new submission
        this.manager.launchSubmissionEdition(submission, true, true, true, null);
    }

    @Override
    public void rplsClosed(List<Rfpd> rpls) {
        // Ignores the closed list and runs the current criteria again without the empty-criteria
        // prompt, so the table shows the new statuses.
        launchQuery(false);
    }

    @Override
    public String selectFile(String fileName) {

        // Inserts the user name before the extension: "rpl.txt" with user "ops" gives lastDot 3
        // and "rpl.ops.txt". fileName needs a dot, because with lastDot -1 substring(-1) throws
        // StringIndexOutOfBoundsException.
        String userName = ChmiAccess.getProfile().getUserName();
        int lastDot = fileName.lastIndexOf('.');
        fileName = fileName.substring(0, lastDot + 1) + userName + fileName.substring(lastDot);

        // ask file destination to the user
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        File source = new File(fileName);
        // Only the name part of the rebuilt path is kept, and it is placed in the chooser's
        // current directory.
        fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), source.getName()));
        File destination = null;
        // Cancelling or closing the dialog leaves destination null, and null is what the caller
        // gets back.
        if (fileChooser.showSaveDialog(this.view) == JFileChooser.APPROVE_OPTION) {
            destination = fileChooser.getSelectedFile();
        }

        // return selected file (may be null)
        return destination != null ? destination.getAbsolutePath() : null;
    }

    // ---------------------------------------------------------------------------------------------
    // Implementation
    // ---------------------------------------------------------------------------------------------

    private void consultFpData() {
        // Sends every selected row and asks for the IFPS format.
        this.manager.consultFpData(this.model.getSelection(), RplFormat.IFPS);
    }

    private void consultHistory() {
        this.manager.consultRplHistory(this.model.getSelection());
    }

    /**
     * Uses only the first selected row; get(0) relies on the action being enabled only while at
     * least one row is selected.
     */
    private void listProfile() {
        launchForegroundTask(new ListProfileTask(FlightControllerUtil.getContext(this.server, RplContext.RpList),
                this.server,
                this.model.getSelection().get(0),
                RPLPreferences.PROFILE_COLOR,
                RPLPreferences.PROFILE_DESC,
                this.manager,
                ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                PreferenceService.getValue(CommonPreferences.LIST_PROFILE_SHOW_SYSTEM_GENERATED_POINTS)
                        .booleanValue(),
                null));
    }

    /**
     * Same task and arguments as plotRoute except the first boolean, which is true here and false
     * there.
     */
    private void verticalGraph() {
        launchForegroundTask(new PlotProfileTask(FlightControllerUtil.getContext(this.server, RplContext.RpList),
                this.server,
                this.mapPlot,
                this.model.getSelection().get(0),
                RPLPreferences.PROFILE_COLOR,
                RPLPreferences.PROFILE_DESC,
                true,
                true,
                ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                null));
    }

    /**
     * Shares mapPlot with verticalGraph; before plotCompleted has run, the task receives null.
     */
    private void plotRoute() {
        launchForegroundTask(new PlotProfileTask(FlightControllerUtil.getContext(this.server, RplContext.RpList),
                this.server,
                this.mapPlot,
                this.model.getSelection().get(0),
                RPLPreferences.PROFILE_COLOR,
                RPLPreferences.PROFILE_DESC,
                false,
                true,
                ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                null));
    }

    /**
     * Addresses, events, close, create-submission and suspension tasks take the whole selection,
     * not only its first row.
     */
    private void showAddresses() {
        launchForegroundTask(new GetRplAddressesTask(FlightControllerUtil.getContext(this.server, RplContext.RpList),
                this.server,
                this.manager,
                this.model.getSelection()));
    }

    private void showEvents() {
        launchForegroundTask(new GetRplEventsTask(FlightControllerUtil.getContext(this.server, RplContext.RpList),
                this.server,
                this.manager,
                this.model.getSelection()));
    }

    /**
     * Uses only the first selected row; refreshViewState enables this action only when exactly one
     * row is selected.
     */
    private void showOriginatingSubmission() {
        launchForegroundTask(new GetOriginatingSubmissionTask(
                FlightControllerUtil.getContext(this.server, RplContext.RpList),
                this.server,
                this.model.getSelection().get(0)));
    }

    private void closeRpl() {
        launchForegroundTask(new CloseRplTask(FlightControllerUtil.getContext(this.server, RplContext.RpList),
                this.server, this.model.getSelection()));
    }

    private void createSubmission() {
        launchForegroundTask(new CreateSubmissionTask(FlightControllerUtil.getContext(this.server, RplContext.RpList),
                this.server, this.model.getSelection()));
    }

    private void showSuspensions() {
        launchForegroundTask(new GetRplSuspensionsTask(FlightControllerUtil.getContext(this.server, RplContext.RpList),
                this.server, this.model.getSelection()));
    }

    /**
     * Clears any earlier sort, then applies one direction to columns 0 to 6, so the initial
     * column-0 order is replaced.
     */
    private void sortOnkey(boolean ascending) {
        ChmiSortableTableModel.SortingOrder order = ascending ?  ChmiSortableTableModel.SortingOrder.INC
                : ChmiSortableTableModel.SortingOrder.DEC;
        this.model.clearSorting();
        this.model.setSorting(0, order);
        this.model.setSorting(1, order);
        this.model.setSorting(2, order);
        this.model.setSorting(3, order);
        this.model.setSorting(4, order);
        this.model.setSorting(5, order);
        this.model.setSorting(6, order);
    }

    /**
     * Validates AORO before AOA and stops at the first failure, shown in an error box. A null key
     * from the criteria controller also yields null, with no message added here.
     */
    private Rfpd getQuery(boolean warnForLongQueries) {

        // check AORO and AOA
        String aoro = this.view.getAoroField().getText();
        String aoa = this.view.getAoaField().getText();
        if (!FlightUtil.validateAoro(aoro)) {
            notifyInvalidParameter("The AORO field does not contain a valid AORO pattern.");
            return null;
        } else if (!FlightUtil.validateAoa(aoa)) {
            notifyInvalidParameter("The AOA field does not contain a valid AOA pattern.");
            return null;
        }
        // check criteria
        RfpdKey key = this.criteriaController.getQuery();
        if (key == null) {
            return null;
        }
        Rfpd query = new Rfpd();
        query.setAircraftOperator(aoa);
        query.setAoro(aoro);
        query.setKey(key);
        // The status is always part of the query; it is never one of the fields checked for
        // emptiness.
        query.setStatus(this.statusModel.getSelectedItem());

        // check the query choice
        if (warnForLongQueries &&
                key.getAircraftId().trim().length() == 0 &&
                key.getAdep().trim().length() == 0 &&
                key.getAdes().trim().length() == 0 &&
                key.getFrom().trim().length() == 0 &&
                key.getUntil().trim().length() == 0 &&
                key.getEobt().trim().length() == 0 &&
                aoa.trim().length() == 0 &&
                aoro.trim().length() == 0 &&
                key.getDow().getMondaySelection() == DaySelection.IGNORED &&
                key.getDow().getTuesdaySelection() == DaySelection.IGNORED &&
                key.getDow().getWednesdaySelection() == DaySelection.IGNORED &&
                key.getDow().getThursdaySelection() == DaySelection.IGNORED &&
                key.getDow().getFridaySelection() == DaySelection.IGNORED &&
                key.getDow().getSaturdaySelection() == DaySelection.IGNORED &&
                key.getDow().getSundaySelection() == DaySelection.IGNORED) {
            PromptChoices choice =
                notifyMessage(MessageLevel.QUESTION, "Question",
                        "Query Criteria Are Empty", "This Query May Be VERY LONG.\nQUERY ANYWAY ?",
                        PromptOptions.YES_NO);
            // Only PromptChoices.OK lets the query proceed; any other answer returns null after a
            // status message, so callers launch nothing.
            if (choice != PromptChoices.OK) {
                showMessage("Action Cancelled!");
                return null;
            }
        }

        return query;
    }

    /**
     * Nothing is launched when getQuery returns null, so validation errors and a declined prompt
     * stop here.
     */
    private void launchQuery(boolean warnForLongQueries) {
        Rfpd query = getQuery(warnForLongQueries);
        if (query != null) {
            // Read at launch time, so the value currently in the box is used, not the one selected
            // when the screen opened.
            int maxHits = ((Integer) this.view.getMaxHitCbox().getSelectedItem()).intValue();
            launchForegroundTask(new RplQueryTask(FlightControllerUtil.getContext(this.server, RplContext.RpList),
                    this.server,
                    query,
                    maxHits,
                    this.view.getCountCbox().isSelected()));
        }
    }

    private void notifyInvalidParameter(String msg) {
        notifyMessage(MessageLevel.ERROR, "Error", "", msg, PromptOptions.OK);
    }

    /**
     * Builds the same query as the Query button, including the empty-criteria prompt, but runs the
     * task through ftpController so selectDestination reaches selectFile.
     */
    private void saveAsFile() {
        // check the query is ok
        Rfpd query = getQuery(true);
        if (query != null) {

            Directory outputDir = PreferenceService.getValue(RPLPreferences.OUTPUT_DIR);
            int maxHits = ((Integer) this.view.getMaxHitCbox().getSelectedItem()).intValue();

            // launch the task
            this.ftpController.launchTask(new SaveRplsTask(FlightControllerUtil.getContext(this.server, RplContext.RpList),
                    this.server,
                    this.ftpParams,
                    outputDir != null ? outputDir.getPath() : null,
                    "",
                    query,
                    maxHits,
                    true));

        }
    }

    /**
     * Identical to saveAsFile except for the final false argument given to SaveRplsTask.
     */
    private void saveAsSubmission() {
        // check the query is ok
        Rfpd query = getQuery(true);
        if (query != null) {

            Directory outputDir = PreferenceService.getValue(RPLPreferences.OUTPUT_DIR);
            int maxHits = ((Integer) this.view.getMaxHitCbox().getSelectedItem()).intValue();

            // launch the task
            this.ftpController.launchTask(new SaveRplsTask(FlightControllerUtil.getContext(this.server, RplContext.RpList),
                    this.server,
                    this.ftpParams,
                    outputDir != null ? outputDir.getPath() : null,
                    "",
                    query,
                    maxHits,
                    false));
        }
    }

    /**
     * Restores the default criteria only; the rows already in the table stay as they are.
     */
    private void reset() {
        initQuery();
    }

    /**
     * returns a string representation of the selection, with columns separated by tabs.
     *
     * @return the selection as a string
     */
    private String copy() {
        // Passing false as the second argument is the only difference from a plain tab-joined
        // dump; the model decides what it controls.
        return this.model.selectionAsString("\t", false);
    }

    /**
     * The suffix is added only while the result stays within seven characters: "AB" becomes
     * "ABRPLO" with the caret at 2, just before the suffix, while a four-character text such as
     * "ABCD" is left unchanged.
     */
    private void appendRplo() {
        String txt = this.view.getAoroField().getText();
        // only append when the result stays within 7 characters
        if (txt.length() <= 7 - RPLO.length()) {
            txt = txt + RPLO;
            this.view.getAoroField().setText(txt);
            this.view.getAoroField().setCaretPosition(txt.length() - RPLO.length());
        }
    }

    // ---------------------------------------------------------------------------------------------
    // AbstractUIController<RplListControllerStub>
    // ---------------------------------------------------------------------------------------------

    @Override
    protected void doStateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {

        // Only the NEW to RUNNING transition opens the frame, sets its title, publishes the
        // actions and reports rows that came from the initial list.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            // we are launched
            launchInFrame(FlightControllerUtil.getOwner(this.server));
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(this.actions);
            int count = this.model.getRowCount();
            if (count > 0) {
                showMessage("Number of Hits: " + Integer.toString(count));
            }
        }

        // Runs on every state change, because isActive feeds into every enabled flag set there.
        refreshViewState();
    }

    @Override
    public JComponent getView() {
        return this.view;
    }

    @Override
    public String getName() {
        // Uses the util package's FlightUtil, not the imported model FlightUtil that getQuery uses
        // for validation.
        return selveria.cfmu.chmi.util.FlightUtil.getApplicationId(this.server) + " - List";
    }

    // ---------------------------------------------------------------------------------------------
    // Private implementation
    // ---------------------------------------------------------------------------------------------

    private void refreshViewState() {

        // main panel
        boolean active = isActive();
        // While inactive, the frame shows its waiting state, and every action and criteria widget
        // below is disabled.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }

        // retrieve selected RPLs
        List<Rfpd> selection = this.model.getSelection();
        int selectionCount = selection.size();

        // check user access rights
        boolean canManageRpls = this.accessManager.hasAccessTo_RplsManagement(this.server);
        boolean canManageSubs = this.accessManager.hasAccessTo_SubmissionsManagement(this.server);

        // check profiles access right
        boolean isDataRelAvailable = ChmiControllerAccess.getChmiControllerImplInstance()
                .getCurrentDataRelease() != null;
        boolean isMapAvailable = ChmiControllerAccess
                .getChmiControllerImplInstance().getMapApplication().getState() == ControllerState.RUNNING;
        // Profile actions need all three conditions: access right, a current data release, and a
        // map application in state RUNNING.
        boolean canShowProfiles =
            this.accessManager.hasAccessTo_ProfilesAccess(this.server) &&
            isDataRelAvailable &&
            isMapAvailable;

        // check the selection -> all must be processed
        boolean allSelectedRplsProcessed = selectionCount > 0;
        for (Rfpd rpl : selection) {
            if (rpl.getStatus() != RplRfpdStatus.PROCESSED) {
                allSelectedRplsProcessed = false;
                break;
            }
        }

        // --- Actions

        this.consultFpDataAction.setEnabled(active && selectionCount > 0);
        this.historyAction.setEnabled(active && selectionCount > 0);
        this.listProfileAction.setEnabled(active && selectionCount > 0 && canShowProfiles);
        this.verticalGraphAction.setEnabled(active && selectionCount > 0 && canShowProfiles);
        this.plotRouteAction.setEnabled(active && selectionCount > 0 && canShowProfiles);
        this.addressesAction.setEnabled(active && selectionCount > 0);
        this.eventAction.setEnabled(active && selectionCount > 0);
        // Requires exactly one selected row, because showOriginatingSubmission reads only the
        // first.
        this.originatingSubmissionAction.setEnabled(active && canManageSubs && selectionCount == 1);
        this.closeAction.setEnabled(active && canManageRpls && selectionCount > 0
                && allSelectedRplsProcessed);
        this.createSubmissionAction.setEnabled(active && canManageRpls && selectionCount > 0);
        this.suspensionAction.setEnabled(active && selectionCount > 0);
        // List-wide actions depend only on activity, not on the selection.
        this.sortOnKeyAction.setEnabled(active);
        this.queryAction.setEnabled(active);
        this.saveAsFileAction.setEnabled(active);
        this.saveAsSubAction.setEnabled(active);
        this.resetAction.setEnabled(active);
        this.copyAction.setEnabled(active && selectionCount > 0);

        // --- Criteria

        this.view.getStatusCbox().setEnabled(active);
        this.view.getAoroField().setEnabled(active);
        this.view.getAoaField().setEnabled(active);
        this.view.getMaxHitCbox().setEnabled(active);
        this.view.getCountCbox().setEnabled(active);
    }

    // ---------------------------------------------------------------------------------------------
    // Inner Class
    // ---------------------------------------------------------------------------------------------

    private class FtpController
            extends AbstractUIController<FtpTransferControllerStub>
            implements FtpTransferController {

        // ---------------------------------------------------------------------------------------------
        // AbstractUIController<FtpTransferControllerStub>
        // ---------------------------------------------------------------------------------------------

        @Override
        public JComponent getView() {
            // Shares the outer panel as its view, so dialogs and tasks run under this child are
            // tied to the RPL list screen.
            return RplListControllerImpl.this.getView();
        }

        /**
         * Deliberately reacts to no state change; the outer controller handles frame launch and
         * enabling.
         */
        @Override
        protected void stateChanged(UIControllerState previousUIState,
                UIControllerState newUIState, ControllerState previousState,
                ControllerState newState) {
        }

        @Override
        public String getName() {
            // Derives its name from the outer name, so both controllers share the server-specific
            // application id.
            return "FTP Controller for " + RplListControllerImpl.this.getName();
        }

        // ---------------------------------------------------------------------------------------------
        // FtpTransferController
        // ---------------------------------------------------------------------------------------------

        @Override
        public void displayFtpTransferMessage(String message) {
            // nothing to do here
        }

        @Override
        public String selectDestination(String fileName) {
            // Delegates to selectFile, which inserts the user name into the file name and asks
            // where to save.
            return RplListControllerImpl.this.selectFile(fileName);
        }

        /**
         * Lets the outer controller start save tasks typed for the FTP stub under this child
         * controller.
         */
        public void launchTask(AbstractTask<FtpTransferControllerStub> task) {
            launchForegroundTask(task);
        }

    }

}
