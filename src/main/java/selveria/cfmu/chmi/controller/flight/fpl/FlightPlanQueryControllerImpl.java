/*
 * Drives a flight plan list window. It builds an FplQuery from the query panel's radio buttons,
 * key fields and max-hits combo, checks it, and launches a task against the chosen FPServer. The
 * returned MessageSummary rows are shown in a sortable, colour-coded table.
 * updateQueryFromQueryView rebuilds the working query from the widgets on each edit, and
 * updateQueryViewFromQuery writes a query back into the widgets under the refreshing guard. When
 * results arrive, the working query becomes lastSuccessfullQuery and a copy becomes the new
 * working query; that stored query then feeds refresh, the title, print headers and some enable
 * rules. setInitialQuery must run before start, and refreshViewState and refreshActionStates
 * recompute enablement from the active state, query mode, access rights and selection.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.MessageWindowController;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.action.ChmiCopyCellAction;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.BoundsAndStates;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.FplQuery;
import selveria.cfmu.chmi.model.flight.FplQueryMode;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.ExportService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.ListProfileTask;
import selveria.cfmu.chmi.task.PlotProfileTask;
import selveria.cfmu.chmi.task.TaskController;
import selveria.cfmu.chmi.task.flight.fpl.CheckTransmitabilityTask;
import selveria.cfmu.chmi.task.flight.fpl.FlightPlanForceCompliantTask;
import selveria.cfmu.chmi.task.flight.fpl.FlightPlanQueryByCriteriaTask;
import selveria.cfmu.chmi.task.flight.fpl.FlightPlanQueryByIdTask;
import selveria.cfmu.chmi.task.flight.fpl.GetIgnoredErrorsTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.ChmiFormattedTextField;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DocumentAdapter;
import selveria.cfmu.chmi.view.EditableComboBoxModel;
import selveria.cfmu.chmi.view.SortArrowIcon;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.chmi.view.flight.MaxHitFormat;
import selveria.cfmu.chmi.view.flight.editor.MaxHitEditor;
import selveria.cfmu.chmi.view.flight.fpl.FlightListQueryPanel;
import selveria.cfmu.chmi.view.flight.renderer.ListCellFormatRenderer;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.AddressType;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanQuery;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByFplId;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByKeys;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByOperator;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByOriginator;
import selveria.cfmu.cua.domain.flight.ifps.GetByCriteriaReply;
import selveria.cfmu.cua.domain.flight.ifps.MessageList;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.RevalidationStatus;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Controller managing the flight list.
 */
public class FlightPlanQueryControllerImpl extends
        AbstractComposedUIController<FlightPlanQueryControllerStub, MessageWindowController> implements
        FlightPlanQueryController {

    /**
     * Client property keys stored on the two sort actions. Each holds a Boolean telling whether
     * the next click sorts ascending, and each click flips it.
     */
    private static final String SORT_BY_KEY_ASCENDING_KEY = "SortByKeyAscending";
    private static final String SORT_BY_EOB_ASCENDING_KEY = "SortByEobAscending";

    /**
     * Preferred on-screen widths, applied to the table columns by index in initViewProperties. The
     * table must have no more columns than this array has entries, or the lookup runs past its
     * end.
     */
    private static final int[] TABLE_COL_WIDTHS = { 70, 30, 70, 35, 35, 25, 40, 40, 30, 30, 70, 70, 40, 100, 50 };

    /**
     * Relative column widths handed to the print service in doPrint together with the column-major
     * content, one entry per table column.
     */
    private static final double[] PRINT_WIDTHS = { 2.0, 1.5, 2.0, 1.5, 1.5, 1.0, 1.5, 1.2, 1.2, 1.5, 2.1, 2.0, 2.0,
            2.0, 2.0 };

    private final FPServer server;

    /**
     * Working query edited through the query panel; null until setInitialQuery is called. It is
     * replaced by a copy once results arrive, so later edits never change lastSuccessfullQuery.
     */
    private FplQuery query;

    // Last Query Parameters that successfully returned some result
    private FplQuery lastSuccessfullQuery;
    /**
     * Client-side time taken when displayQueryResults runs. It is exposed through getLastQueryTime
     * and reset to null by setInitialQuery.
     */
    private DateTime lastSuccessfullQueryTime;

    /**
     * Last message list received, or null; refreshViewContent loads its messages into the table
     * model.
     */
    private MessageList result;

    private FlightPlanListTableModel tableModel;

    private FlightListQueryPanel view;

    /**
     * Re-entrancy guard for updateQueryViewFromQuery. While that method writes values into the
     * widgets, their listeners call back into it, and the guard makes those nested calls return at
     * once.
     */
    private boolean refreshing;

    /**
     * Milliseconds the last query took, from queryStartTime to the display of its results.
     * Integer.MAX_VALUE means unknown, which keeps requeryIfQuick from firing; launching a query
     * that differs from the last successful one sets it back to that value.
     */
    private long queryDuration;

    /**
     * System time in milliseconds, recorded just before a query task is launched;
     * displayQueryResults subtracts it to get queryDuration.
     */
    private long queryStartTime;

    private Action exportAction;

    private Action editAction;

    private Action editFlightManagementAction;

    private Action createNewFplAction;
    private Action createNewFplFlightManagementAction;

    private Action sortByKeyAction;

    private Action sortByEobAction;

    private Action consultHistoryAction;

    private Action listProfileAction;

    private Action plotProfileAction;

    private Action plotProfileAndVerticalAction;

    private Action consultOriginalMessagesAction;

    private Action consultFPDataAction;

    private Action consultIgnoredErrorsAction;

    private Action forceCompliantAction;

    private Action deleteFPAction;

    private Action createFPByCopyAction;
    private Action createFPByCopyFlightManagementAction;

    private Action createNextFPInSequenceAction;
    private Action createNextFPInSequenceFlightManagementAction;

    private Action transmitFPAction;

    private Action queryAction;

    private Action refreshAction;

    private Action copyAction;

    private Action copyCellAction;

    private Action printAction;

    /**
     * Every action published to the frame, separators included, in menu order. refreshActionStates
     * disables all of them while the controller is inactive.
     */
    private final List<Action> actions = new ArrayList<>();

    private final FlightAccessManager accessManager;

    /**
     * Sibling controller that carries out edit, create, copy, delete, history and data windows.
     * Most actions here only gather the selected rows and hand them over.
     */
    private final FlightPlanEditionControllerStub fpManager;

    private final String controllerId;

    /**
     * True until the ARCID field first receives focus in BY_ANY mode while active.
     * setInitialDefaultFocus clears it, so that startup focus is grabbed only once.
     */
    private boolean queryStartup = true;

    /**
     * Set when results are displayed and cleared once setDefaultFocus has moved focus back to the
     * ARCID field, so focus returns there once per completed query.
     */
    private boolean queryDone = false;

    /**
     * Whether the five key fields are emptied after results arrive. It is true by default and kept
     * until launchQueryIfActive(boolean) stores another value, so that value applies to every
     * later query too.
     */
    private boolean clear = true;

    /**
     * Set by refresh so that the warning text of the next criteria reply is not shown in a dialog;
     * displayQueryByCriteriaResults clears it.
     */
    private boolean refresh = false;

    /**
     * Profile list proxy from the last completed plot, passed to later plot tasks; null until
     * plotCompleted has been called.
     */
    private IProfileListProxy mapProxy;

    /**
     * Constructor of the class.
     * 
     * @param server
     *            the server for which to operate
     * @param _controllerId
     *            the id of this controller
     * @param aFlightAccessManager
     *            the flight access manager
     * @param _fpManager
     *            the sibling flight plan edition controller
     */
    public FlightPlanQueryControllerImpl(final FPServer server, final String _controllerId,
            final FlightPlanEditionControllerStub _fpManager, final FlightAccessManager aFlightAccessManager) {
        super();
        this.controllerId = _controllerId;
        this.server = server;
        this.refreshing = false;
        this.accessManager = aFlightAccessManager;
        this.fpManager = _fpManager;
        this.mapProxy = null;
        // Starting at Integer.MAX_VALUE means requeryIfQuick does nothing until a first query has
        // finished.
        this.queryDuration = Integer.MAX_VALUE;
        this.queryStartTime = 0;
        // initViewProperties must run before initActions: it creates the view and the table model,
        // which initActions reads when wiring the Query and Refresh buttons and the table popup
        // menu.
        initViewProperties();
        initActions();
    }

    @Override
    protected final PreferenceKey<BoundsAndStates> getBoundsAndStatePreferenceKey() {
        // Preference key under which the bounds and states of this window are stored.
        return FPLPreferences.FLIGHT_LIST_BOUNDS_STATES;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getControllerId() {
        return this.controllerId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getQueryDuration() {
        // Returned in milliseconds. It is Integer.MAX_VALUE until a query has completed, and again
        // while a changed query is pending.
        return this.queryDuration;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeMessagesIfActive(final List<String> messageIds) {
        // Does nothing while the controller is not active. Each row's id comes from
        // FlightUtil.getMessageId and is compared with the given ids.
        if (isActive()) {
            final List<MessageSummary> aMessageSummaries = this.tableModel.getOriginalContent();
            // Matching rows are removed in place from the model's original content through the
            // iterator, which keeps the loop valid while removing. The shortened list is then
            // handed back with setContent. Example: rows A, B, C with ids [B, X] leave A, C; X
            // matches nothing and is ignored.
            for (final Iterator<MessageSummary> iterator = aMessageSummaries.iterator(); iterator.hasNext();) {
                final MessageSummary messageSummary = iterator.next();
                final String id = FlightUtil.getMessageId(messageSummary);
                if (messageIds.contains(id)) {
                    iterator.remove();
                }
            }
            this.tableModel.setContent(aMessageSummaries);
            // Enablement is re-evaluated because the removed rows may have been selected.
            refreshViewState();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayQueryByCriteriaResults(final GetByCriteriaReply reply) {
        // Replies that arrive after the controller was disposed are ignored.
        if (getState() == ControllerState.DISPOSED) {
            return;
        }

        // Rows are shown first. Any reply text is then shown as a warning dialog unless this reply
        // answers a refresh. Either way the refresh flag is cleared, so each refresh affects only
        // one reply.
        displayQueryResults(reply.getList());
        if (reply.getReplyMsg() != null && reply.getReplyMsg().length() > 0 && !this.refresh) {
            notifyMessage(MessageLevel.WARNING, "Warning", reply.getReplyMsg(), "", PromptOptions.OK);
        }
        this.refresh = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayQueryResults(final MessageList messageList) {
        if (getState() == ControllerState.DISPOSED) {
            return;
        }
        // A null list counts as zero hits; for example, 12 messages show "12 FPL(s) Successfully
        // Retrieved.". The list itself is still stored, null included.
        final int count = messageList != null ? messageList.getMessages().length : 0;
        showMessage(Integer.toString(count) + " FPL(s) Successfully Retrieved.");
        // The query just run becomes the last successful one, even when it returned no rows. The
        // working query is replaced by a copy, so edits in the panel from now on leave the stored
        // query untouched for refresh, the title and printing.
        this.lastSuccessfullQuery = this.query;
        this.lastSuccessfullQueryTime = DateHelper.createDateTime();
        this.query = this.query.copy();
        this.result = messageList;
        // Elapsed time since the launch recorded in queryStartTime. For example, a launch at t and
        // a display at t+3500 give 3500 ms, which later lets requeryIfQuick rerun the query.
        this.queryDuration = System.currentTimeMillis() - this.queryStartTime;
        // Clearing happens before the table and panel are refreshed. The cleared fields carry the
        // document listener registered in initViewProperties, so updateQueryFromQueryView can pick
        // the blanks up into the working copy before refreshViewContent writes the query back into
        // the panel.
        if (this.clear) {
            clearCriteria();
        }
        // Tells setDefaultFocus to move focus to the ARCID field during the refreshViewState
        // below.
        this.queryDone = true;
        refreshViewContent();
        refreshViewState();
        // The title is rebuilt because it reflects the mode and criteria of lastSuccessfullQuery,
        // which has just changed.
        getFrameAdapter().setTitle(getTitle());
    }

    /**
     * Empties the five key fields only; the id field, the address type and max hits keep their
     * values.
     */
    private void clearCriteria() {
        this.view.getArcidTextField().setText("");
        this.view.getAdepTextField().setText("");
        this.view.getAdesTextField().setText("");
        this.view.getEobtTextField().setText("");
        this.view.getEobdTextField().setText("");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DateTime getLastQueryTime() {
        // Null until results have been displayed, and null again after setInitialQuery.
        return this.lastSuccessfullQueryTime;
    }

    private void export() {
        // The separator preference is cut to its first character, so ";;" becomes ";". A null or
        // empty value aborts the export with an IllegalArgumentException. Rows are written through
        // the same doPrint used for printing, and the service is closed only when canPrint allowed
        // the export.
        String separator = PreferenceService.getValue(CommonPreferences.SEPARATOR_CHAR);
        if (StringUtil.isNotEmpty(separator)) {
            if (separator.length() > 1) {
                separator = separator.substring(0, 1);
            }
            final ExportService aExportService = new ExportService(separator);
            if (aExportService.canPrint()) {
                doPrint(aExportService);
                aExportService.close();
            }
        } else {
            throw new IllegalArgumentException("separator was NULL or empty");
        }
    }

    /**
     * Maps each selected view row to its MessageSummary with getObjectAtVisibleRow, so order and
     * indices follow the table as sorted on screen. Returns an empty list when nothing is
     * selected. Callers that take get(0) depend on refreshActionStates enabling them only when a
     * row is selected.
     */
    private List<MessageSummary> getSelectedFPs() {
        List<MessageSummary> fps = new ArrayList<>();
        for (int row : this.view.getTable().getSelectedRows()) {
            fps.add(this.tableModel.getObjectAtVisibleRow(row));
        }
        return fps;
    }

    /**
     * Builds each action as an anonymous class and appends it to actions in menu order. The Flight
     * Management variants are created only when that access is granted; otherwise their fields
     * stay null, which is why later code checks them for null. The popup menu of the table is
     * assembled at the end, in its own order.
     */
    private void initActions() {
        // Export
        this.exportAction = new AbstractAction("Export") {
            private static final long serialVersionUID = -1352860624222608984L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                FlightPlanQueryControllerImpl.this.export();
            }
        };
        // Export is the only action published to both menu and toolbar; the loop further down
        // keeps that destination while setting MENU on the others. Ctrl+Shift+E triggers it.
        this.exportAction.putValue(Action.SHORT_DESCRIPTION, "Export");
        this.exportAction.putValue("Action Publication Destination",
                ActionPublicationDestination.MENU_AND_TOOLBAR);
        this.exportAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/export.gif"));
        this.exportAction.putValue(Action.MNEMONIC_KEY, new Integer('E'));
        this.exportAction.putValue(Action.ACCELERATOR_KEY,
                KeyStroke.getKeyStroke('E', InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK, false));
        this.actions.add(exportAction);

        // Edit
        this.editAction = new AbstractAction("Edit") {
            private static final long serialVersionUID = -1692075984888523075L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Shows a waiting state, then hands the first selected row to the edition
                // controller. The false argument selects the plain editor, while the Flight
                // Management variant below passes true. inform ends the waiting state once no task
                // of this controller remains.
                FlightPlanQueryControllerImpl.this.showMessage("Editing Message ... Please Wait.");
                FlightPlanQueryControllerImpl.this.getFrameAdapter().setWaiting(true);
                FlightPlanQueryControllerImpl.this.fpManager.editEfpm(FlightPlanQueryControllerImpl.this.controllerId,
                        getSelectedFPs().get(0), false);
            }
        };
        this.actions.add(editAction);

        // Access is read once, at construction; if it is granted later, these actions are not
        // created for this controller.
        if (ChmiControllerAccess.getChmiControllerImplInstance().getAccessManager().hasAccessTo_FlightManagement()) {
            this.editFlightManagementAction = new AbstractAction("Edit (Flight Management)") {
                private static final long serialVersionUID = -2322557008733288375L;

                @Override
                public void actionPerformed(final ActionEvent e) {
                    FlightPlanQueryControllerImpl.this.showMessage("Editing Message ... Please Wait.");
                    FlightPlanQueryControllerImpl.this.getFrameAdapter().setWaiting(true);
                    FlightPlanQueryControllerImpl.this.fpManager.editEfpm(FlightPlanQueryControllerImpl.this.controllerId,
                            getSelectedFPs().get(0), true);
                }
            };
            this.actions.add(editFlightManagementAction);
        }

        // Create EFPL
        this.createNewFplAction = new AbstractAction("Create New FPL") {
            private static final long serialVersionUID = 8820941491605795261L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Needs no selection. The enable rule only checks edit rights and that the first
                // selected row, if any, is not FPDBACKUP.
                FlightPlanQueryControllerImpl.this.getFrameAdapter().setWaiting(true);
                FlightPlanQueryControllerImpl.this.fpManager.createNewFpl(FlightPlanQueryControllerImpl.this.controllerId);
            }
        };
        this.actions.add(createNewFplAction);

        if (ChmiControllerAccess.getChmiControllerImplInstance().getAccessManager().hasAccessTo_FlightManagement()) {
            this.createNewFplFlightManagementAction = new AbstractAction("Create New FPL (Flight Management)") {
                private static final long serialVersionUID = -3909122372714382428L;

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Opens Flight Management directly in NEW mode with no message, unlike the
                    // plain variant, which goes through createNewFpl with this controller's id.
                    FlightPlanQueryControllerImpl.this.fpManager.launchFlightManagement(null, false, false,
                            FlightPlanEditionMode.NEW);
                }
            };
            this.actions.add(createNewFplFlightManagementAction);
        }

        // Separator
        this.actions.add(new TActionSeparator());

        // Sort by Key
        this.sortByKeyAction = new AbstractAction("Sort By Key") {
            private static final long serialVersionUID = 17692095679369359L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // The client property holds the direction to apply now. Starting from TRUE, the
                // first click sorts ascending, shows the ascending arrow and stores FALSE, so the
                // second click sorts descending, and so on. Existing sorting is cleared first so
                // that keys left by the other sort action do not remain.
                final boolean ascending = ((Boolean) getValue(SORT_BY_KEY_ASCENDING_KEY)).booleanValue();
                FlightPlanQueryControllerImpl.this.tableModel.clearSorting();
                final ChmiSortableTableModel.SortingOrder order = ascending ? ChmiSortableTableModel.SortingOrder.INC
                        : ChmiSortableTableModel.SortingOrder.DEC;

                // Sort keys are set on model columns 2, 3, 4, 6, 5 and 8, in that order of calls
                // and all in the same direction. Columns 6 and 5 are also the pair used by the EOB
                // sort.
                FlightPlanQueryControllerImpl.this.tableModel.setSorting(2, order);
                FlightPlanQueryControllerImpl.this.tableModel.setSorting(3, order);
                FlightPlanQueryControllerImpl.this.tableModel.setSorting(4, order);
                FlightPlanQueryControllerImpl.this.tableModel.setSorting(6, order);
                FlightPlanQueryControllerImpl.this.tableModel.setSorting(5, order);
                FlightPlanQueryControllerImpl.this.tableModel.setSorting(8, order);
                // The icon shows the direction just applied; before the first click it shows the
                // descending arrow set below.
                putValue(SMALL_ICON, new SortArrowIcon(ascending ? SortArrowIcon.ASCENDING : SortArrowIcon.DESCENDING, -1));
                FlightPlanQueryControllerImpl.this.sortByKeyAction.putValue(SORT_BY_KEY_ASCENDING_KEY,
                        new Boolean(!ascending));

            }
        };
        // Initial state: a descending arrow on the icon and ascending as the first direction to
        // apply.
        this.sortByKeyAction.putValue(Action.SMALL_ICON, new SortArrowIcon(SortArrowIcon.DESCENDING, -1));
        this.sortByKeyAction.putValue(SORT_BY_KEY_ASCENDING_KEY, Boolean.TRUE);
        this.actions.add(sortByKeyAction);

        // Sort by EOBD+EOBT
        this.sortByEobAction = new AbstractAction("Sort By EOBD+EOBT") {
            private static final long serialVersionUID = -6786271429126772857L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Same toggle as the key sort, but with only columns 6 then 5 as sort keys.
                final boolean ascending = ((Boolean) getValue(SORT_BY_EOB_ASCENDING_KEY)).booleanValue();
                FlightPlanQueryControllerImpl.this.tableModel.clearSorting();
                final ChmiSortableTableModel.SortingOrder order = ascending ? ChmiSortableTableModel.SortingOrder.INC
                        : ChmiSortableTableModel.SortingOrder.DEC;
                FlightPlanQueryControllerImpl.this.tableModel.setSorting(6, order);
                FlightPlanQueryControllerImpl.this.tableModel.setSorting(5, order);
                putValue(SMALL_ICON, new SortArrowIcon(ascending ? SortArrowIcon.ASCENDING : SortArrowIcon.DESCENDING, -1));
                FlightPlanQueryControllerImpl.this.sortByEobAction.putValue(SORT_BY_EOB_ASCENDING_KEY,
                        new Boolean(!ascending));
            }
        };
        this.sortByEobAction.putValue(Action.SMALL_ICON, new SortArrowIcon(SortArrowIcon.DESCENDING, -1));
        this.sortByEobAction.putValue(SORT_BY_EOB_ASCENDING_KEY, Boolean.TRUE);
        this.actions.add(sortByEobAction);

        // Separator
        this.actions.add(new TActionSeparator());

        // consult FP History
        this.consultHistoryAction = new AbstractAction("Consult FP History") {
            private static final long serialVersionUID = 1815111487244040567L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Opens one history window per selected row; the enable rule allows one to ten
                // rows.
                for (final MessageSummary msg : getSelectedFPs()) {
                    FlightPlanQueryControllerImpl.this.fpManager.showFPHistory(msg);
                }
            }
        };
        this.actions.add(consultHistoryAction);

        // List Profile
        this.listProfileAction = new AbstractAction("List Profile") {
            private static final long serialVersionUID = -171950319193840619L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Uses the first selected row; canShowProfiles requires exactly one. The
                // preference for system-generated points is read at click time and unboxed, so it
                // must hold a value.
                final MessageSummary summary = getSelectedFPs().get(0);
                launchForegroundTask(new ListProfileTask(FlightControllerUtil.getContext(
                        FlightPlanQueryControllerImpl.this.server, FplContext.FPList),
                        FlightPlanQueryControllerImpl.this.server,
                        summary,
                        CommonPreferences.IFPS_NM_PROFILE_COLOR,
                        CommonPreferences.NM_PROFILE_DESC,
                        CommonPreferences.IFPS_AO_PROFILE_COLOR,
                        CommonPreferences.AO_PROFILE_DESC,
                        FlightPlanQueryControllerImpl.this.fpManager,
                        ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                        PreferenceService.getValue(CommonPreferences.LIST_PROFILE_SHOW_SYSTEM_GENERATED_POINTS).booleanValue(),
                        null));
            }
        };
        this.listProfileAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('L', InputEvent.CTRL_MASK));
        this.actions.add(listProfileAction);

        // Plot Profile
        this.plotProfileAction = new AbstractAction("Plot Profile") {
            private static final long serialVersionUID = 7786581412383308101L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Passes the proxy from the last completed plot, which is null before the first
                // one. The only argument that differs from the vertical-view action below is the
                // first of the two booleans: false here, true there.
                launchForegroundTask(new PlotProfileTask(FlightControllerUtil.getContext(
                        FlightPlanQueryControllerImpl.this.server, FplContext.FPList),
                        FlightPlanQueryControllerImpl.this.server,
                        FlightPlanQueryControllerImpl.this.mapProxy,
                        getSelectedFPs().get(0),
                        CommonPreferences.IFPS_NM_PROFILE_COLOR,
                        CommonPreferences.NM_PROFILE_DESC,
                        CommonPreferences.IFPS_AO_PROFILE_COLOR, CommonPreferences.AO_PROFILE_DESC, false, true,
                        ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(), null));
            }
        };
        this.actions.add(plotProfileAction);

        // Plot Profile and Vertical View
        this.plotProfileAndVerticalAction = new AbstractAction("Plot Profile and Vertical View") {
            private static final long serialVersionUID = 3281560848024366889L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                launchForegroundTask(new PlotProfileTask(FlightControllerUtil.getContext(
                        FlightPlanQueryControllerImpl.this.server, FplContext.FPList),
                        FlightPlanQueryControllerImpl.this.server,
                        FlightPlanQueryControllerImpl.this.mapProxy,
                        getSelectedFPs().get(0),
                        CommonPreferences.IFPS_NM_PROFILE_COLOR, CommonPreferences.NM_PROFILE_DESC,
                        CommonPreferences.IFPS_AO_PROFILE_COLOR, CommonPreferences.AO_PROFILE_DESC, true, true,
                        ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(), null));
            }
        };
        this.actions.add(plotProfileAndVerticalAction);

        // consult Original messages
        this.consultOriginalMessagesAction = new AbstractAction("Consult Original Messages") {
            private static final long serialVersionUID = 8862928977584165875L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                for (final MessageSummary msg : getSelectedFPs()) {
                    // Rows whose IFPL id is null or blank are skipped without a message, so a
                    // mixed selection opens windows only for rows that have an id.
                    if (msg.getIFplId() != null && msg.getIFplId().trim().length() > 0) {
                        FlightPlanQueryControllerImpl.this.fpManager.showOriginalMessages(msg.getIFplId());
                    }
                }
            }
        };
        this.actions.add(consultOriginalMessagesAction);

        // Consult FP Data
        this.consultFPDataAction = new AbstractAction("Consult Flight Plan Data") {
            private static final long serialVersionUID = -1113483419881100989L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                for (final MessageSummary msg : getSelectedFPs()) {
                    // Opens one data window per selected row, without checking the IFPL id.
                    FlightPlanQueryControllerImpl.this.fpManager.showFPData(msg);
                }
            }
        };
        this.actions.add(consultFPDataAction);

        // consult Ignored Errors
        this.consultIgnoredErrorsAction = new AbstractAction("Consult Ignored Errors") {
            private static final long serialVersionUID = 6640801095082290875L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                for (final MessageSummary msg : getSelectedFPs()) {
                    // As with original messages, rows without an IFPL id are skipped. Every other
                    // row starts its own task, through launch rather than launchForegroundTask.
                    if (msg.getIFplId() != null && msg.getIFplId().trim().length() > 0) {
                        launch(new GetIgnoredErrorsTask(FlightControllerUtil.getContext(
                                FlightPlanQueryControllerImpl.this.server, FplContext.FPList),
                                FlightPlanQueryControllerImpl.this.server,
                                msg.getIFplId()));
                    }
                }
            }
        };
        this.actions.add(consultIgnoredErrorsAction);

        // Force compliant
        this.forceCompliantAction = new AbstractAction("Force Compliant") {
            private static final long serialVersionUID = -2361864268680980397L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Enabled only for a single IFPS row whose revalidation status is SUSPENDED or
                // ADVISORY. A refresh of the last successful query is requested right after the
                // task is launched.
                final String id = getSelectedFPs().get(0).getIFplId();
                launchForegroundTask(new FlightPlanForceCompliantTask(FlightControllerUtil.getContext(
                        FlightPlanQueryControllerImpl.this.server, FplContext.FPList),
                        FlightPlanQueryControllerImpl.this.server, id));
                FlightPlanQueryControllerImpl.this.refresh();
            }
        };
        this.actions.add(forceCompliantAction);

        // Separator
        this.actions.add(new TActionSeparator());

        // Delete FP
        this.deleteFPAction = new AbstractAction("Delete Flight Plan") {
            private static final long serialVersionUID = -3976096880453300702L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // The whole selection goes to the edition controller in one call. With several
                // rows selected, refreshActionStates enables this only when all of them are
                // EFPMINVALID.
                FlightPlanQueryControllerImpl.this.fpManager.delete(getSelectedFPs(), FlightPlanQueryControllerImpl.this.controllerId);
            }
        };
        this.deleteFPAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('D', InputEvent.CTRL_MASK, false));
        this.actions.add(deleteFPAction);

        // Create EFPL Reply (Copy)
        this.createFPByCopyAction = new AbstractAction("Create FPL by Copy") {
            private static final long serialVersionUID = -6001975911989767313L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Enabled only while the edition controller reports no copy already being created.
                // The boolean chooses the plain editor (false) or Flight Management (true).
                FlightPlanQueryControllerImpl.this.getFrameAdapter().setWaiting(true);
                FlightPlanQueryControllerImpl.this.fpManager.createCopyFpl(FlightPlanQueryControllerImpl.this.controllerId,
                        getSelectedFPs().get(0), false);
            }
        };
        this.actions.add(createFPByCopyAction);

        if (ChmiControllerAccess.getChmiControllerImplInstance().getAccessManager().hasAccessTo_FlightManagement()) {
            this.createFPByCopyFlightManagementAction = new AbstractAction("Create FPL by Copy (Flight Management)") {
                private static final long serialVersionUID = 1730736070578870099L;

                @Override
                public void actionPerformed(final ActionEvent e) {
                    FlightPlanQueryControllerImpl.this.getFrameAdapter().setWaiting(true);
                    FlightPlanQueryControllerImpl.this.fpManager.createCopyFpl(FlightPlanQueryControllerImpl.this.controllerId,
                            getSelectedFPs().get(0), true);
                }
            };
            this.actions.add(createFPByCopyFlightManagementAction);
        }

        // Create EFPL In Sequence (Reply Next)
        this.createNextFPInSequenceAction = new AbstractAction("Create Next In Sequence") {
            private static final long serialVersionUID = -8749252206805145431L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // No row is passed, only this controller's id and the Flight Management flag. The
                // enable rule still requires exactly one row whose status is one of FPDFILED,
                // FPDTACTDELETED, FPDTERMINATED, FPDAIRBORNE, FPDOFFBLOCKS or FPDSUSPENDED.
                FlightPlanQueryControllerImpl.this.getFrameAdapter().setWaiting(true);
                FlightPlanQueryControllerImpl.this.fpManager.createNextFplInSequence(FlightPlanQueryControllerImpl.this.controllerId,
                        false);
            }
        };
        this.actions.add(createNextFPInSequenceAction);

        if (ChmiControllerAccess.getChmiControllerImplInstance().getAccessManager().hasAccessTo_FlightManagement()) {
            this.createNextFPInSequenceFlightManagementAction = new AbstractAction(
                    "Create Next In Sequence (Flight Management)") {
                private static final long serialVersionUID = -2671160875042665407L;

                @Override
                public void actionPerformed(final ActionEvent e) {
                    FlightPlanQueryControllerImpl.this.getFrameAdapter().setWaiting(true);
                    FlightPlanQueryControllerImpl.this.fpManager.createNextFplInSequence(FlightPlanQueryControllerImpl.this.controllerId,
                            true);
                }
            };
            this.actions.add(createNextFPInSequenceFlightManagementAction);
        }

        // Transmit FPL
        this.transmitFPAction = new AbstractAction("Transmit This FPL") {
            private static final long serialVersionUID = 3573821107605014084L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Only checks transmittability here. The answer comes back through
                // flightPlanTransmittable, which looks the row up again by IFPL id before opening
                // the message sender.
                launchForegroundTask(new CheckTransmitabilityTask(FlightControllerUtil.getContext(
                        FlightPlanQueryControllerImpl.this.server, FplContext.FPList),
                        FlightPlanQueryControllerImpl.this.server,
                        getSelectedFPs().get(0).getIFplId()));
            }
        };
        this.actions.add(transmitFPAction);

        // Query
        this.queryAction = new AbstractAction("Query") {
            private static final long serialVersionUID = -2421716872724388333L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Goes through the same validation as every query launch. doStateChanged makes the
                // panel's Query button, bound to this action, the frame's default button.
                launchQueryIfActive();
            }
        };
        // Binding the action to the button makes the button take its text and enabled state from
        // the action.
        this.view.getQueryButton().setAction(queryAction);
        this.actions.add(queryAction);

        // Refresh
        this.refreshAction = new AbstractAction("Refresh") {
            private static final long serialVersionUID = 5749320703163645630L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                refresh();
            }
        };
        this.view.getRefreshButton().setAction(refreshAction);
        this.actions.add(refreshAction);

        // Apply properties
        for (final Iterator<Action> iter = this.actions.iterator(); iter.hasNext();) {
            final Action action = iter.next();
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
            if (action != this.exportAction) {
                action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            }
        }

        // Copy
        this.copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = -2740146422683211575L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Puts the selected rows into the clipboard, as text built by copy().
                putInClipboard(FlightPlanQueryControllerImpl.this.copy());
            }
        };
        this.actions.add(copyAction);

        // Copy Cell
        this.copyCellAction = new ChmiCopyCellAction() {
            private static final long serialVersionUID = 6343860313912398328L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                putInClipboard(FlightPlanQueryControllerImpl.this.copyCell());
            }
        };
        this.actions.add(copyCellAction);

        // Print
        this.printAction = new FlightPrintAction() {
            private static final long serialVersionUID = -7579729727094307029L;

            @Override
            protected void print(final String printerType, final String fileName) {
                // Prints under this window's current title, passing the fixed 1 and false through
                // to the inherited print method.
                FlightPlanQueryControllerImpl.this.print(printerType, FlightPlanQueryControllerImpl.this.getTitle(), 1,
                        fileName, false);
            }
        };
        this.actions.add(printAction);

        // Customize popup menu
        registerPopupActionForComponent(this.editAction, this.view.getTable(), true);
        if (this.editFlightManagementAction != null) {
            registerPopupActionForComponent(this.editFlightManagementAction, this.view.getTable(), true);
        }
        registerPopupActionForComponent(this.createNewFplAction, this.view.getTable(), true);
        if (this.createNewFplFlightManagementAction != null) {
            registerPopupActionForComponent(this.createNewFplFlightManagementAction, this.view.getTable(), true);
        }
        registerPopupActionForComponent(new TActionSeparator(), this.view.getTable(), true);
        registerPopupActionForComponent(this.sortByEobAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.sortByKeyAction, this.view.getTable(), true);
        registerPopupActionForComponent(new TActionSeparator(), this.view.getTable(), true);
        registerPopupActionForComponent(this.consultHistoryAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.listProfileAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.plotProfileAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.plotProfileAndVerticalAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.consultOriginalMessagesAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.consultFPDataAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.consultIgnoredErrorsAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.forceCompliantAction, this.view.getTable(), true);
        registerPopupActionForComponent(new TActionSeparator(), this.view.getTable(), true);
        registerPopupActionForComponent(this.deleteFPAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.createFPByCopyAction, this.view.getTable(), true);
        if (this.createFPByCopyFlightManagementAction != null) {
            registerPopupActionForComponent(this.createFPByCopyFlightManagementAction, this.view.getTable(), true);
        }
        registerPopupActionForComponent(this.createNextFPInSequenceAction, this.view.getTable(), true);
        if (this.createNextFPInSequenceFlightManagementAction != null) {
            registerPopupActionForComponent(this.createNextFPInSequenceFlightManagementAction, this.view.getTable(), true);
        }
        registerPopupActionForComponent(this.transmitFPAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.copyAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.copyCellAction, this.view.getTable(), true);
        registerPopupActionForComponent(this.exportAction, this.view, true);

    }

    @Override
    protected void doPrint(final IPrintService printService) {
        // The header comes from lastSuccessfullQuery, not from the working query, so it describes
        // what the table shows. With no successful query yet, only the table is printed. Example:
        // an originator query for "ABC" prints "FP list type: Originator ABC".
        if (this.lastSuccessfullQuery != null) {
            String listType = "";
            switch (this.lastSuccessfullQuery.getMode()) {
                case BY_ANY:
                    listType = "Any";
                    break;
                case BY_IFPL_ID:
                    listType = "IFPLID " + ((FplQueryByFplId) this.lastSuccessfullQuery.getCriteria()).getText();
                    break;
                case BY_INVALID:
                    listType = "Invalid";
                    break;
                case BY_NON_COMPLIANT:
                    listType = "Non-Compliant";
                    break;
                case BY_OPERATOR:
                    listType = "Operator";
                    break;
                case BY_ORIGINATOR:
                    listType = "Originator "
                            + ((FplQueryByOriginator) this.lastSuccessfullQuery.getCriteria()).getOriginator();
                    break;
                case BY_REFERRED:
                    listType = "Referred";
                    break;
                case BY_VALID:
                    listType = "Valid";
                    break;
                default:
                    break;
            }
            printService.print("FP list type: " + listType);
            // In key-based modes each non-blank key goes on its own line; for example, only ADEP
            // "EBBR" set gives one extra line, "ADEP: EBBR". Operator, originator and IFPL id
            // modes add nothing here.
            switch (this.lastSuccessfullQuery.getMode()) {
                case BY_ANY:
                case BY_INVALID:
                case BY_NON_COMPLIANT:
                case BY_REFERRED:
                case BY_VALID:
                    final FplQueryByKeys keyCriteria = (FplQueryByKeys) this.lastSuccessfullQuery.getCriteria();
                    if (keyCriteria.getAircraftId() != null && keyCriteria.getAircraftId().trim().length() > 0) {
                        printService.newLine();
                        printService.print("ARCID: " + keyCriteria.getAircraftId());
                    }
                    if (keyCriteria.getAdep() != null && keyCriteria.getAdep().trim().length() > 0) {
                        printService.newLine();
                        printService.print("ADEP: " + keyCriteria.getAdep());
                    }
                    if (keyCriteria.getAdes() != null && keyCriteria.getAdes().trim().length() > 0) {
                        printService.newLine();
                        printService.print("ADES: " + keyCriteria.getAdes());
                    }
                    if (keyCriteria.getEobt() != null && keyCriteria.getEobt().trim().length() > 0) {
                        printService.newLine();
                        printService.print("EOBT: " + keyCriteria.getEobt());
                    }
                    if (keyCriteria.getEobd() != null && keyCriteria.getEobd().trim().length() > 0) {
                        printService.newLine();
                        printService.print("EOBD: " + keyCriteria.getEobd());
                    }
                    break;
                default:
                    break;
            }
        }

        // rowAsStringArray(-1, true) yields the header names. The content array is column-major,
        // content[column][row], so 3 rows and 15 columns give a 15 by 3 array, and the cell at row
        // 1, column 4 lands in content[4][1].
        final String[] name = this.tableModel.rowAsStringArray(-1, true);
        final String[][] content = new String[this.tableModel.getColumnCount()][this.tableModel.getTable().getRowCount()];
        for (int i = 0; i < this.tableModel.getRowCount(); i++) {
            final String[] fields = this.tableModel.rowAsStringArray(i, true);
            for (int j = 0; j < fields.length; j++) {
                content[j][i] = fields[j];
            }

        }
        printService.print(content, name, PRINT_WIDTHS);
    }

    private String copy() {
        // Joins the selected rows with a newline between them and none after the last. Rows 1 and
        // 4 give the text of row 1, a newline, then the text of row 4; an empty selection yields
        // an empty string.
        final StringBuffer buf = new StringBuffer();
        final int[] selection = this.tableModel.getTable().getSelectedRows();
        for (int i = 0; i < selection.length; i++) {
            buf.append(this.tableModel.rowAsString(selection[i], false));
            if (i < selection.length - 1) {
                buf.append("\n");
            }
        }
        return buf.toString();

    }

    private String copyCell() {
        // Reads the value at the table's selected row and column and turns it into text according
        // to its type. A DateTime on the 5th at 14:30 gives "051430". A FlightPlanStatus cell is
        // taken instead from element 13 of the row's string form, and any other type, or null,
        // yields an empty string.
        final Object obj = this.tableModel.getTable().getValueAt(this.tableModel.getTable().getSelectedRow(),
                this.tableModel.getTable().getSelectedColumn());
        String cellValue = "";
        if (obj instanceof String) {
            cellValue = (String) obj;
        } else if (obj instanceof Integer) {
            cellValue = ((Integer) obj).toString();
        } else if (obj instanceof DateTime) {
            // date/time cells are copied in format ddHHmm
            DateTimeFormat fileTimeFormat = new DateTimeFormat("ddHHmm");
            cellValue = fileTimeFormat.format(obj);
        } else if (obj instanceof FlightPlanStatus) {

            final String[] selectedRow = this.tableModel.rowAsStringArray(this.tableModel.getTable().getSelectedRow(),
                    false);

            cellValue = selectedRow[13];
        }
        return cellValue;

    }

    /**
     * Creates the query panel and table model and wires the listeners. Radio buttons and combo
     * changes sync both ways and refresh the state, while text edits only push view values into
     * the query, so typing never rewrites the field being typed in. setColors depends on the table
     * model built here.
     */
    private void initViewProperties() {
        final ItemListener itemListener = new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                updateQueryFromQueryView();
                updateQueryViewFromQuery();
                refreshViewState();
            }
        };
        final ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                updateQueryFromQueryView();
                updateQueryViewFromQuery();
                refreshViewState();
            }
        };
        final DocumentListener docListener = new DocumentAdapter() {
            @Override
            protected void textChanged(final String newText) {
                updateQueryFromQueryView();
                refreshViewState();
            }
        };
        this.view = new FlightListQueryPanel();

        this.view.getIfplIdButton().addActionListener(actionListener);
        this.view.getOriginatorButton().addActionListener(actionListener);
        this.view.getOperatorButton().addActionListener(actionListener);
        this.view.getValidButton().addActionListener(actionListener);
        this.view.getInvalidButton().addActionListener(actionListener);
        this.view.getReferredButton().addActionListener(actionListener);
        this.view.getNonCompliantButton().addActionListener(actionListener);
        this.view.getAnyButton().addActionListener(actionListener);

        this.view.getIdField().getDocument().addDocumentListener(docListener);

        this.view.getAddressCbox().addItemListener(itemListener);

        this.view.getArcidTextField().getDocument().addDocumentListener(docListener);
        this.view.getAdepTextField().getDocument().addDocumentListener(docListener);
        this.view.getAdesTextField().getDocument().addDocumentListener(docListener);
        this.view.getEobtTextField().getDocument().addDocumentListener(docListener);
        this.view.getEobdTextField().getDocument().addDocumentListener(docListener);
        // Blank EOBT and EOBD are allowed; setEobTextFieldValue stores null in these fields for an
        // empty value.
        this.view.getEobtTextField().setAllowNullValue(true);
        this.view.getEobdTextField().setAllowNullValue(true);

        // Max hits offers 5, 100 and -1, with -1 selected at first. The combo is editable, and
        // updateQueryFromQueryView casts its selected item to Integer, so the editor must yield
        // Integer values.
        this.view.getMaxhitsCbox().setModel(
                new EditableComboBoxModel(new Integer[] { new Integer(5), new Integer(100), new Integer(-1) }));
        this.view.getMaxhitsCbox().setRenderer(new ListCellFormatRenderer(new MaxHitFormat()));
        this.view.getMaxhitsCbox().setEditor(new MaxHitEditor());
        this.view.getMaxhitsCbox().setEditable(true);
        this.view.getMaxhitsCbox().setSelectedItem(new Integer(-1));
        this.view.getMaxhitsCbox().addItemListener(itemListener);

        // Column widths are applied by index from TABLE_COL_WIDTHS once the model has been
        // attached to the table.
        this.tableModel = new FlightPlanListTableModel(this.view.getTable());
        for (int i = 0; i < this.view.getTable().getColumnCount(); i++) {
            this.view.getTable().getColumnModel().getColumn(i).setPreferredWidth(TABLE_COL_WIDTHS[i]);
        }
        setColors();

        // The double-click listener is installed only when edit rights exist at construction time.
        if (this.accessManager.hasAccessTo_EfpmUpdate(this.server)) {
            this.view.getTable().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent e) {
                    // Acts on a double click with exactly one row selected. It edits when the edit
                    // action is enabled and the row is EFPMINVALID, or EFPMREFERRED in a window
                    // whose last successful query was BY_REFERRED. Otherwise it shows flight plan
                    // data if that action is enabled; for example, a referred row in an Any list
                    // opens data, not the editor.
                    if (e.getClickCount() == 2 && FlightPlanQueryControllerImpl.this.view.getTable().getSelectedRowCount() == 1) {
                        final MessageSummary msg = FlightPlanQueryControllerImpl.this.tableModel
                                .getObjectAtVisibleRow(FlightPlanQueryControllerImpl.this.view.getTable().getSelectedRow());
                        boolean edit = false;
                        if (FlightPlanQueryControllerImpl.this.editAction.isEnabled()) {
                            switch (msg.getStatus()) {
                                case EFPMINVALID:
                                    edit = true;
                                    break;
                                case EFPMREFERRED:
                                    edit = FlightPlanQueryControllerImpl.this.lastSuccessfullQuery != null
                                            && FlightPlanQueryControllerImpl.this.lastSuccessfullQuery.getMode() == FplQueryMode.BY_REFERRED;
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (edit) {
                            FlightPlanQueryControllerImpl.this.showMessage("Editing Message ... Please Wait.");
                            FlightPlanQueryControllerImpl.this.getFrameAdapter().setWaiting(true);
                            FlightPlanQueryControllerImpl.this.fpManager.editEfpm(FlightPlanQueryControllerImpl.this.controllerId,
                                    msg, false);
                        } else if (FlightPlanQueryControllerImpl.this.consultFPDataAction.isEnabled()) {
                            FlightPlanQueryControllerImpl.this.fpManager.showFPData(msg);
                        }
                    }
                }
            });
        }
        // Every selection change recomputes action enablement, since most rules depend on the
        // selected rows and their statuses.
        this.view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                refreshActionStates();
            }
        });

        ViewConfigurator.configureView(this.view, this.server);
        // ViewConfigurator adjusts the panel for the server before the default size is set.
        this.view.setPreferredSize(new Dimension(1000,600));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refresh() {
        // Reruns the last successful query: a copy of it replaces the working query and is pushed
        // into the panel before launching, so unsent edits in the panel are discarded. With no
        // successful query yet, the current working query runs. The refresh flag suppresses the
        // reply warning dialog.
        this.refresh = true;
        if (this.lastSuccessfullQuery != null) {
            this.query = this.lastSuccessfullQuery.copy();
        }
        updateQueryViewFromQuery();
        refreshViewState();
        launchQueryIfActive();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requeryIfQuick() {
        // Reruns only when the last completed query took under 10000 ms: 3500 ms requeries, while
        // Integer.MAX_VALUE never does. It launches the working query, not a copy of the last
        // successful one.
        if (queryDuration < 10000) {
            launchQueryIfActive();
        }
    }

    /**
     * Rebuilds the working query's mode and a fresh criteria object from the widgets. The first
     * selected radio button in the order below decides the mode, and none selected throws
     * IllegalStateException. The old criteria object is replaced, not changed in place.
     */
    private void updateQueryFromQueryView() {
        FplQueryMode mode;
        if (this.view.getIfplIdButton().isSelected()) {
            mode = FplQueryMode.BY_IFPL_ID;
        } else if (this.view.getOriginatorButton().isSelected()) {
            mode = FplQueryMode.BY_ORIGINATOR;
        } else if (this.view.getOperatorButton().isSelected()) {
            mode = FplQueryMode.BY_OPERATOR;
        } else if (this.view.getValidButton().isSelected()) {
            mode = FplQueryMode.BY_VALID;
        } else if (this.view.getInvalidButton().isSelected()) {
            mode = FplQueryMode.BY_INVALID;
        } else if (this.view.getReferredButton().isSelected()) {
            mode = FplQueryMode.BY_REFERRED;
        } else if (this.view.getNonCompliantButton().isSelected()) {
            mode = FplQueryMode.BY_NON_COMPLIANT;
        } else if (this.view.getAnyButton().isSelected()) {
            mode = FplQueryMode.BY_ANY;
        } else {
            throw new IllegalStateException("No radio button selected");
        }

        this.query.setMode(mode);
        switch (mode) {
            case BY_ANY:
            case BY_INVALID:
            case BY_NON_COMPLIANT:
            case BY_REFERRED:
            case BY_VALID:
                // The key modes share one criteria type and differ only in the status filter;
                // BY_REFERRED yields status REFERRED and BY_ANY falls to the default ALL.
                final FplQueryByKeys keyCriteria = new FplQueryByKeys();
                keyCriteria.setAircraftId(this.view.getArcidTextField().getText());
                keyCriteria.setAdep(this.view.getAdepTextField().getText());
                keyCriteria.setAdes(this.view.getAdesTextField().getText());
                keyCriteria.setEobt(this.view.getEobtTextField().getText());
                keyCriteria.setEobd(this.view.getEobdTextField().getText());
                // The cast requires the max-hits combo to hold an Integer.
                keyCriteria.setMaxNumber(((Integer) this.view.getMaxhitsCbox().getSelectedItem()).intValue());
                switch (mode) {
                    case BY_INVALID:
                        keyCriteria.setStatus(FlightPlanQuery.INVALID);
                        break;
                    case BY_NON_COMPLIANT:
                        keyCriteria.setStatus(FlightPlanQuery.NONCOMPLIANT);
                        break;
                    case BY_REFERRED:
                        keyCriteria.setStatus(FlightPlanQuery.REFERRED);
                        break;
                    case BY_VALID:
                        keyCriteria.setStatus(FlightPlanQuery.VALID);
                        break;
                    default: // all
                        keyCriteria.setStatus(FlightPlanQuery.ALL);
                        break;
                }
                this.query.setCriteria(keyCriteria);
                break;

            case BY_IFPL_ID:
                // IFPL id queries ignore the max-hits combo and always use -1.
                final FplQueryByFplId idCriteria = new FplQueryByFplId();
                idCriteria.setText(this.view.getIdField().getText());
                idCriteria.setMaxNumber(-1);
                this.query.setCriteria(idCriteria);
                break;
            case BY_OPERATOR:
                final FplQueryByOperator opCriteria = new FplQueryByOperator();
                opCriteria.setOperator(this.view.getIdField().getText());
                opCriteria.setMaxNumber(((Integer) this.view.getMaxhitsCbox().getSelectedItem()).intValue());
                this.query.setCriteria(opCriteria);
                break;

            case BY_ORIGINATOR:
                final FplQueryByOriginator orCriteria = new FplQueryByOriginator();
                orCriteria.setOriginator(this.view.getIdField().getText());
                // The cast requires the address combo to hold AddressType items.
                orCriteria.setAddressType((AddressType) this.view.getAddressCbox().getSelectedItem());
                orCriteria.setMaxNumber(((Integer) this.view.getMaxhitsCbox().getSelectedItem()).intValue());
                this.query.setCriteria(orCriteria);
                break;
            default:
                break;
        }
        // Runs on every keystroke through the document listener, so enablement follows each edit.
        refreshViewState();
    }

    @Override
    protected void doSelfStart() {
        // setInitialQuery must have been called before start; otherwise startup fails here.
        if (this.query == null) {
            throw new IllegalStateException("Initial query not set");
        }
        super.doSelfStart();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doStateChanged(final UIControllerState previousUIState, final UIControllerState newUIState,
            final ControllerState previousState, final ControllerState newState) {
        // The window opens only on the NEW to RUNNING transition, where the Query button becomes
        // the default button and the published actions go to the frame. Every state change, this
        // one included, then recomputes widget and action enablement.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(FlightControllerUtil.getOwner(this.server));
            getFrameAdapter().setDefaultButton(this.view.getQueryButton());
            getFrameAdapter().setTitle(getTitle());
            getFrameAdapter().setActions(this.actions);
        }
        refreshViewState();
    }

    /**
     * The prefix depends on the server, and any other server gets none, so the title starts with "
     * - Flight Plan List". The suffix depends on the mode of lastSuccessfullQuery. Example: IFPS
     * with a last originator query for "ABC" gives "IFPS - Flight Plan List for Originator 'ABC'".
     */
    private String getTitle() {
        String title = " - Flight Plan List";
        switch (this.server) {
            case IFPS:
                title = "IFPS" + title;
                break;
            case IFPUV:
                title = "IFPU-V" + title;
                break;
            default:
                break;
        }
        if (this.lastSuccessfullQuery != null) {
            switch (this.lastSuccessfullQuery.getMode()) {
                case BY_ANY:
                    title = title + " - Any";
                    break;
                case BY_IFPL_ID:
                    title = title + " for IFPLID '"
                            + ((FplQueryByFplId) this.lastSuccessfullQuery.getCriteria()).getText() + "'";
                    break;
                case BY_INVALID:
                    title = title + " - Invalid";
                    break;
                case BY_NON_COMPLIANT:
                    title = title + " - Non-Compliant";
                    break;
                case BY_OPERATOR:
                    title = title + " for Operator";
                    break;
                case BY_ORIGINATOR:
                    title = title + " for Originator '"
                            + ((FplQueryByOriginator) this.lastSuccessfullQuery.getCriteria()).getOriginator() + "'";
                    break;
                case BY_REFERRED:
                    title = title + " - Referred";
                    break;
                case BY_VALID:
                    title = title + " - Valid";
                    break;
                default:
                    break;

            }
        }
        return title;
    }

    /**
     * Writes the working query into the panel: the mode radio button, id field and address type,
     * key fields and max hits. The refreshing flag stays set until the end, so listeners fired by
     * these writes cannot recurse into this method.
     */
    private void updateQueryViewFromQuery() {
        if (this.refreshing) {
            return;
        }

        this.refreshing = true;
        // setSelected on a radio button changes its selection without firing action events, so the
        // action listener does not run for these calls.
        switch (this.query.getMode()) {
            case BY_ANY:
                this.view.getAnyButton().setSelected(true);
                break;
            case BY_IFPL_ID:
                this.view.getIfplIdButton().setSelected(true);
                break;
            case BY_INVALID:
                this.view.getInvalidButton().setSelected(true);
                break;
            case BY_NON_COMPLIANT:
                this.view.getNonCompliantButton().setSelected(true);
                break;
            case BY_OPERATOR:
                this.view.getOperatorButton().setSelected(true);
                break;
            case BY_ORIGINATOR:
                this.view.getOriginatorButton().setSelected(true);
                break;
            case BY_REFERRED:
                this.view.getReferredButton().setSelected(true);
                break;
            case BY_VALID:
                this.view.getValidButton().setSelected(true);
                break;
            default:
                break;
        }

        // Only IFPL id and originator modes use the id field, and the address combo is shown only
        // for originator. Other modes clear and disable the id field.
        switch (this.query.getMode()) {
            case BY_IFPL_ID:
                this.view.getIdField().setEnabled(true);
                this.view.getIdField().setText(((FplQueryByFplId) this.query.getCriteria()).getText());
                this.view.getAddressCbox().setEnabled(false);
                this.view.getAddressCbox().setVisible(false);
                break;
            case BY_ORIGINATOR:
                this.view.getIdField().setEnabled(true);
                this.view.getIdField().setText(((FplQueryByOriginator) this.query.getCriteria()).getOriginator());
                this.view.getAddressCbox().setSelectedItem(
                        ((FplQueryByOriginator) this.query.getCriteria()).getAddressType());
                this.view.getAddressCbox().setEnabled(true);
                this.view.getAddressCbox().setVisible(true);
                break;
            default:
                this.view.getIdField().setText("");
                this.view.getIdField().setEnabled(false);
                this.view.getAddressCbox().setEnabled(false);
                this.view.getAddressCbox().setVisible(false);
                break;
        }

        switch (this.query.getMode()) {
            case BY_ANY:
            case BY_INVALID:
            case BY_NON_COMPLIANT:
            case BY_REFERRED:
            case BY_VALID:
                // The criteria is read once into this local. Each setText below notifies the
                // document listener registered in initViewProperties, which can rebuild and
                // replace the query's criteria from the half-updated panel, while this local still
                // holds the values to restore.
                final FplQueryByKeys keys = (FplQueryByKeys) this.query.getCriteria();
                this.view.getArcidTextField().setEnabled(true);
                this.view.getArcidTextField().setText(keys.getAircraftId());
                this.view.getAdepTextField().setEnabled(true);
                this.view.getAdepTextField().setText(keys.getAdep());
                this.view.getAdesTextField().setEnabled(true);
                this.view.getAdesTextField().setText(keys.getAdes());
                this.view.getEobtTextField().setEnabled(true);
                setEobTextFieldValue(this.view.getEobtTextField(), keys.getEobt());
                this.view.getEobdTextField().setEnabled(true);
                setEobTextFieldValue(this.view.getEobdTextField(), keys.getEobd());
                this.view.getMaxhitsCbox().setEnabled(true);
                break;
            // Modes without keys blank and disable the key fields. Max hits stays usable for
            // operator and originator, but not for IFPL id, which always uses -1.
            case BY_IFPL_ID:
                this.view.getArcidTextField().setEnabled(false);
                this.view.getArcidTextField().setText("");
                this.view.getAdepTextField().setEnabled(false);
                this.view.getAdepTextField().setText("");
                this.view.getAdesTextField().setEnabled(false);
                this.view.getAdesTextField().setText("");
                this.view.getEobtTextField().setEnabled(false);
                this.view.getEobtTextField().setText("");
                this.view.getEobdTextField().setEnabled(false);
                this.view.getEobdTextField().setText("");
                this.view.getMaxhitsCbox().setEnabled(false);
                break;
            case BY_OPERATOR:
            case BY_ORIGINATOR:
                this.view.getArcidTextField().setEnabled(false);
                this.view.getArcidTextField().setText("");
                this.view.getAdepTextField().setEnabled(false);
                this.view.getAdepTextField().setText("");
                this.view.getAdesTextField().setEnabled(false);
                this.view.getAdesTextField().setText("");
                this.view.getEobtTextField().setEnabled(false);
                this.view.getEobtTextField().setText("");
                this.view.getEobdTextField().setEnabled(false);
                this.view.getEobdTextField().setText("");
                this.view.getMaxhitsCbox().setEnabled(true);
                break;
            default:
                break;
        }
        // Max hits is synced from the criteria in every mode, for example -1 after an IFPL id
        // query.
        this.view.getMaxhitsCbox().setSelectedItem(new Integer(this.query.getCriteria().getMaxNumber()));
        refreshViewState();
        this.refreshing = false;

    }

    /**
     * A null or blank value stores null in the formatted field, and other values go in as text.
     * The EOBT and EOBD fields are set to allow null values in initViewProperties.
     */
    private static void setEobTextFieldValue(final ChmiFormattedTextField tf, final String value) {
        if (value == null || value.trim().length() == 0) {
            tf.setValue(null);
        } else {
            tf.setText(value);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        // Any change to these keys triggers handlePreferenceEvent; all of them are row or
        // selection colours applied by setColors.
        return new PreferenceKey<?>[] { FPLPreferences.BACKUP_FPD_COLOR, FPLPreferences.INVALID_EFPM_COLOR,
                FPLPreferences.NON_COMPLIANT_FPD_COLOR, FPLPreferences.SUSPENDED_FPD_COLOR, FPLPreferences.OTHER_FPL_COLOR,
                FPLPreferences.REFERRED_EFPM_COLOR, FPLPreferences.VALID_FPD_COLOR,
                CommonPreferences.FOCUS_BACKGROUND_COLOR };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected <T> void handlePreferenceEvent(final PreferenceKey<T> id, final T oldValue, final T newValue) {
        // A change to any listed key reapplies all colours at once, whichever key changed.
        setColors();
    }

    private void setColors() {
        final Color backupFpdColor = PreferenceService.getValue(FPLPreferences.BACKUP_FPD_COLOR);
        final Color invalidEfpmColor = PreferenceService.getValue(FPLPreferences.INVALID_EFPM_COLOR);
        final Color nonCompliantFpdColor = PreferenceService.getValue(FPLPreferences.NON_COMPLIANT_FPD_COLOR);
        final Color suspendedFpdColor = PreferenceService.getValue(FPLPreferences.SUSPENDED_FPD_COLOR);
        final Color otherFplColor = PreferenceService.getValue(FPLPreferences.OTHER_FPL_COLOR);
        final Color referredEfpmColor = PreferenceService.getValue(FPLPreferences.REFERRED_EFPM_COLOR);
        final Color validFpdColor = PreferenceService.getValue(FPLPreferences.VALID_FPD_COLOR);
        final Color tableSelectionBgColor = PreferenceService.getValue(CommonPreferences.FOCUS_BACKGROUND_COLOR);
        // Seven status colours go to the table model, and the focus colour becomes the table's
        // selection background.
        this.tableModel.setColors(backupFpdColor, invalidEfpmColor, nonCompliantFpdColor, suspendedFpdColor,
                otherFplColor, referredEfpmColor, validFpdColor);
        this.tableModel.getTable().setSelectionBackground(tableSelectionBgColor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void launchQueryIfActive(final boolean _clear) {
        // The clear flag is stored and never restored, so it also applies to all later queries
        // until set again.
        this.clear = _clear;
        launchQueryIfActive();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void launchQueryIfActive() {
        // Does nothing while inactive or before a query is set. The checks run in order, and the
        // first failure shows a message and returns without launching: ARCID length, ADEP, ADES,
        // empty originator query, then empty Any query.
        if (isActive() && this.query != null) {
            // A query other than the last successful one gets an unknown duration, so
            // requeryIfQuick stays off until its results arrive. This happens before validation,
            // so a rejected query also resets the duration.
            if (!this.query.equals(this.lastSuccessfullQuery)) {
                this.queryDuration = Integer.MAX_VALUE;
            }

            if (this.query.getCriteria() instanceof FplQueryByKeys) {
                final FplQueryByKeys keys = (FplQueryByKeys) this.query.getCriteria();

                final String arcid = keys.getAircraftId() != null ? keys.getAircraftId().trim() : "";
                // A one-character aircraft id such as "A" is rejected; blank ids and ids of two or
                // more characters pass this check.
                if (arcid.length() > 0 && arcid.length() < 2) {
                    notifyMessage(
                            MessageLevel.ERROR,
                            "Invalid Parameters",
                            "",
                            "The aircraft id field does not contain a valid aircraft id pattern.",
                            PromptOptions.OK);
                    return;
                }

                // Values are trimmed first. An aerodrome containing '*' must match the wildcard
                // pattern, one to four characters from its class, so "EB*" passes and "EBBR1*"
                // fails on length. Without '*', exactly four letters are required, so "EBBR"
                // passes and "EBB" fails.
                final Pattern wildcardPattern = Pattern.compile("[A-Za-z\\*)]{1,4}");
                final Pattern exactPattern = Pattern.compile("[A-Za-z]{4}");

                final String adep = keys.getAdep() != null ? keys.getAdep().trim() : "";
                if (adep.length() > 0) {
                    final Pattern p = adep.contains("*") ? wildcardPattern : exactPattern;
                    if (!p.matcher(adep).matches()) {
                        notifyMessage(MessageLevel.ERROR, "Invalid Parameters", "",
                                "The departure aerodrome field does not contain a valid aerodrome pattern.",
                                PromptOptions.OK);
                        return;
                    }
                }

                final String ades = keys.getAdes() != null ? keys.getAdes().trim() : "";
                if (ades.length() > 0) {
                    final Pattern p = ades.contains("*") ? wildcardPattern : exactPattern;
                    if (!p.matcher(ades).matches()) {
                        notifyMessage(MessageLevel.ERROR, "Invalid Parameters", "",
                                "The destination aerodrome field does not contain a valid aerodrome pattern.",
                                PromptOptions.OK);
                        return;
                    }
                }

            }
            // In originator mode areFieldsBlank returns true, so this check reduces to the
            // originator being null, blank, or exactly "*" after trimming. "*" is refused while
            // "AB*" is allowed.
            if (this.query.getCriteria() instanceof FplQueryByOriginator) {
                final String originator = ((FplQueryByOriginator) this.query.getCriteria()).getOriginator();
                if (this.query.getMode() == FplQueryMode.BY_ORIGINATOR
                        && areFieldsBlank()
                        && (originator == null || originator.trim().length() == 0 || originator.trim().equals("*"))) {
                    notifyMessage(MessageLevel.ERROR, "Operation Not Allowed", "Query Criteria Are Empty",
                            "Operation Not Allowed.\n Please Re-Query After Setting An ORIGINATOR.", PromptOptions.OK);
                    return;
                }
            }
            // An Any query needs at least one key that is not blank in the sense of isFieldBlank.
            // All five blank, or made only of '*', is refused.
            if (this.query.getMode() == FplQueryMode.BY_ANY && areFieldsBlank()) {
                notifyMessage(MessageLevel.ERROR, "Operation Not Allowed", "Query Criteria Are Empty",
                        "Operation Not Allowed.\n Please Re-Query After Setting Some CRITERIA.", PromptOptions.OK);
                return;
            }
            // The start time is taken only after all checks have passed. IFPL id mode sends just
            // the id text to a by-id task; every other mode sends the whole criteria object to a
            // by-criteria task.
            this.queryStartTime = System.currentTimeMillis();
            if (this.query.getMode() == FplQueryMode.BY_IFPL_ID) {
                launchForegroundTask(new FlightPlanQueryByIdTask(
                        FlightControllerUtil.getContext(this.server, FplContext.FPList),
                        this.server, ((FplQueryByFplId) this.query.getCriteria()).getText()));
            } else {
                launchForegroundTask(new FlightPlanQueryByCriteriaTask(
                        FlightControllerUtil.getContext(this.server, FplContext.FPList),
                        this.server, this.query.getCriteria()));
            }
        }
    }

    /**
     * Returns true for modes without key fields; otherwise returns whether all five keys are
     * blank. The cast needs key-mode criteria to be FplQueryByKeys, which updateQueryFromQueryView
     * ensures.
     */
    private boolean areFieldsBlank() {
        switch (this.query.getMode()) {
            case BY_IFPL_ID:
            case BY_OPERATOR:
            case BY_ORIGINATOR:
                return true;
            default:
                final FplQueryByKeys keys = (FplQueryByKeys) this.query.getCriteria();
                return isFieldBlank(keys.getAircraftId())
                        && isFieldBlank(keys.getAdep())
                        && isFieldBlank(keys.getAdes())
                        && isFieldBlank(keys.getEobt())
                        && isFieldBlank(keys.getEobd());
        }
    }

    /**
     * Null, empty after trimming, or made only of '*' counts as blank. Only leading stars are
     * counted, so "**" gives 2 of length 2 and is blank, while "*A" (1 of 2) and "A*" (0 of 2) are
     * not.
     */
    private static boolean isFieldBlank(String fld) {
        if (null == fld) {
            return true;
        }
        fld = fld.trim();
        int starCount = 0;
        for (int i = 0; i < fld.length() && fld.charAt(i) == '*'; i++) {
            starCount++;
        }
        return (fld.length() == 0 || fld.length() == starCount);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setInitialQuery(final FlightAccessManager flightAccessManager, final FplQuery initialQuery) {
        // Takes the given query as the working query and drops any earlier result, time and last
        // successful query. It then empties the table and writes the query into the panel.
        this.query = initialQuery;
        this.lastSuccessfullQuery = null;
        this.lastSuccessfullQueryTime = null;
        this.result = null;
        refreshViewContent();
        refreshViewState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getView() {
        return this.view;
    }

    private void refreshViewState() {
        final boolean active = isActive();
        // The frame shows waiting whenever the controller is inactive. The frame adapter is
        // checked for null because this can run before the window is launched.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }
        this.view.getAnyButton().setEnabled(active);
        this.view.getIfplIdButton().setEnabled(active);
        this.view.getInvalidButton().setEnabled(active);
        this.view.getNonCompliantButton().setEnabled(active);
        this.view.getOperatorButton().setEnabled(active);
        this.view.getOriginatorButton().setEnabled(active);
        this.view.getReferredButton().setEnabled(active);
        this.view.getValidButton().setEnabled(active);
        // Reads the working query's mode, so a query must be set before this runs.
        switch (this.query.getMode()) {
            case BY_IFPL_ID:
                this.view.getIdField().setEnabled(active);
                this.view.getAddressCbox().setEnabled(false);
                this.view.getAddressCbox().setVisible(false);
                break;
            case BY_ORIGINATOR:
                this.view.getIdField().setEnabled(active);
                this.view.getAddressCbox().setEnabled(active);
                this.view.getAddressCbox().setVisible(true);
                break;
            default:
                this.view.getIdField().setEnabled(false);
                this.view.getAddressCbox().setEnabled(false);
                this.view.getAddressCbox().setVisible(false);
                break;
        }

        switch (this.query.getMode()) {
            case BY_ANY:
                // Only BY_ANY tries the one-time startup focus. Every key mode moves focus to
                // ARCID after a completed query.
                setInitialDefaultFocus(active);
                setDefaultFocus(active);
                refreshActiveFields(active);
                break;
            case BY_IFPL_ID:
                // Modes without keys disable the key fields and also make the EOB fields
                // non-editable.
                this.view.getArcidTextField().setEnabled(false);
                this.view.getAdepTextField().setEnabled(false);
                this.view.getAdesTextField().setEnabled(false);
                this.view.getEobtTextField().setEnabled(false);
                this.view.getEobtTextField().setEditable(false);
                this.view.getEobdTextField().setEnabled(false);
                this.view.getEobdTextField().setEditable(false);
                this.view.getMaxhitsCbox().setEnabled(false);
                break;
            case BY_INVALID:
                setDefaultFocus(active);
                refreshActiveFields(active);
                break;
            case BY_NON_COMPLIANT:
                setDefaultFocus(active);
                refreshActiveFields(active);
                break;
            case BY_OPERATOR:
            case BY_ORIGINATOR:
                this.view.getArcidTextField().setEnabled(false);
                this.view.getAdepTextField().setEnabled(false);
                this.view.getAdesTextField().setEnabled(false);
                this.view.getEobtTextField().setEnabled(false);
                this.view.getEobtTextField().setEditable(false);
                this.view.getEobdTextField().setEnabled(false);
                this.view.getEobdTextField().setEditable(false);
                this.view.getMaxhitsCbox().setEnabled(active);
                break;
            case BY_REFERRED:
                setDefaultFocus(active);
                refreshActiveFields(active);
                break;
            case BY_VALID:
                setDefaultFocus(active);
                refreshActiveFields(active);
                break;
            default:
                break;
        }
        this.view.getTable().setEnabled(active);
        refreshActionStates();
    }

    /**
     * Only ever enables: when inactive it changes nothing and leaves the fields as they were.
     */
    private void refreshActiveFields(final boolean active) {
        if (active) {
            this.view.getArcidTextField().setEnabled(active);
            this.view.getAdepTextField().setEnabled(active);
            this.view.getAdesTextField().setEnabled(active);
            this.view.getEobtTextField().setEnabled(active);
            this.view.getEobtTextField().setEditable(active);
            this.view.getEobdTextField().setEnabled(active);
            this.view.getEobdTextField().setEditable(active);
            this.view.getMaxhitsCbox().setEnabled(active);
        }

    }

    private void setInitialDefaultFocus(final boolean active) {
        // Grabs focus once, on the first active refresh in BY_ANY mode, then clears the startup
        // flag.
        if (active & this.queryStartup) {
            this.view.getArcidTextField().grabFocus();
            this.queryStartup = false;
        }

    }

    private void setDefaultFocus(final boolean active) {
        // Moves focus to ARCID once after each completed query, then clears the flag, so later
        // refreshes leave focus where the user put it.
        if (active && this.queryDone) {
            this.view.getArcidTextField().grabFocus();
            this.queryDone = false;
        }
    }

    private void refreshActionStates() {
        // While inactive, every published action, separators included, is disabled and nothing
        // else is evaluated.
        if (!isActive()) {
            for (Action action : this.actions) {
                action.setEnabled(false);
            }
            return;
        }

        // The inputs are gathered once: server, edit and delete rights, whether a data release is
        // loaded and the map application is running, whether the last successful query was
        // BY_REFERRED, and the selected rows. The status and revalidation status come from the
        // first row only, and are null with no selection.
        final boolean isIfps = FPServer.IFPS == this.server;
        final boolean canEdit = this.accessManager.hasAccessTo_EfpmUpdate(this.server);
        final boolean canDelete = canEdit || this.accessManager.hasAccessTo_ifps_DeleteFpdAccess();
        final boolean isDataRelAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease() != null;
        boolean isMapAvailable = false;
        if (ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication() != null) {
            isMapAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getState() == ControllerState.RUNNING;
        }
        final boolean isReferredWindow = this.lastSuccessfullQuery != null
                && this.lastSuccessfullQuery.getMode() == FplQueryMode.BY_REFERRED;
        final int[] selectedRows = this.view.getTable().getSelectedRows();
        final int selectedRowCount = selectedRows.length;
        final List<MessageSummary> selection = new ArrayList<>(selectedRows.length);
        for (int i = 0; i < selectedRows.length; i++) {
            selection.add(this.tableModel.getObjectAtVisibleRow(selectedRows[i]));
        }
        final MessageSummary first = selection.size() > 0 ? selection.get(0) : null;
        final FlightPlanStatus firstStatus = first != null ? first.getStatus() : null;
        final RevalidationStatus revalStatus = first != null ? first.getRevalidationStatus() : null;
        // Profiles need a running map, profile rights, IFPS, exactly one row, a data release, and
        // a status other than EFPMDELETED, EFPMREJECTED, FPDBACKUP or EFPMDUPLICATED.
        final boolean canShowProfiles = isMapAvailable &&
                this.accessManager.hasAccessTo_FlightProfilesAccess(this.server) && isIfps
                && selectedRowCount == 1 && isDataRelAvailable && firstStatus != FlightPlanStatus.EFPMDELETED
                && firstStatus != FlightPlanStatus.EFPMREJECTED && firstStatus != FlightPlanStatus.FPDBACKUP
                && firstStatus != FlightPlanStatus.EFPMDUPLICATED;

        this.exportAction.setEnabled(true);
        // Edit needs IFPS, edit rights and one EFPM row with status EFPMINVALID or EFPMMULTIPLE;
        // EFPMREFERRED also qualifies, but only in a referred window. Both edit actions share this
        // value.
        final boolean enabledEdit = isIfps && canEdit && selectedRowCount == 1 && FlightUtil.isEfpm(first) && (firstStatus == FlightPlanStatus.EFPMINVALID
                || firstStatus == FlightPlanStatus.EFPMMULTIPLE || (firstStatus == FlightPlanStatus.EFPMREFERRED && isReferredWindow));
        this.editAction.setEnabled(enabledEdit);
        if (this.editFlightManagementAction != null) {
            this.editFlightManagementAction.setEnabled(enabledEdit);
        }
        // With no selection firstStatus is null, so creating a new FPL is enabled by edit rights
        // alone.
        this.createNewFplAction.setEnabled(canEdit && firstStatus != FlightPlanStatus.FPDBACKUP);
        if (this.createNewFplFlightManagementAction != null) {
            this.createNewFplFlightManagementAction.setEnabled(canEdit && firstStatus != FlightPlanStatus.FPDBACKUP);
        }

        this.sortByKeyAction.setEnabled(true);
        this.sortByEobAction.setEnabled(true);
        // History allows from one to ten selected rows.
        this.consultHistoryAction.setEnabled(selectedRowCount > 0 && selectedRowCount <= 10);
        this.listProfileAction.setEnabled(canShowProfiles);
        this.plotProfileAction.setEnabled(canShowProfiles);
        this.plotProfileAndVerticalAction.setEnabled(canShowProfiles);
        // These three checks use the model package's FlightUtil on the whole selection, not the
        // imported FlightUtil used for isEfpm.
        this.consultOriginalMessagesAction.setEnabled(isIfps
                && selveria.cfmu.chmi.model.flight.FlightUtil.canConsultOriginalMessages(selection)
                && firstStatus != FlightPlanStatus.EFPMDUPLICATED);
        this.consultFPDataAction.setEnabled(isIfps
                && selveria.cfmu.chmi.model.flight.FlightUtil.canConsultFlightPlanData(selection));
        this.consultIgnoredErrorsAction.setEnabled(isIfps
                && selveria.cfmu.chmi.model.flight.FlightUtil.canConsultIgnoredErrors(selection));
        // Force compliant needs IFPS, one row, and a revalidation status of SUSPENDED or ADVISORY.
        this.forceCompliantAction.setEnabled(isIfps
                && selectedRowCount == 1
                && (revalStatus == RevalidationStatus.SUSPENDED || revalStatus == RevalidationStatus.ADVISORY));

        // canDelete already holds whenever delete access is granted, so this reduces to at least
        // one selected row plus delete access. Example: edit rights without delete access leave
        // the action disabled.
        boolean enableDeleteFPAction = (!(selectedRowCount == 0 || !canDelete) && this.accessManager
                .hasAccessTo_ifps_DeleteFpdAccess());
        if (enableDeleteFPAction) {
            if (selectedRowCount != 1) {
                // a multiple selection can only be deleted if every flight plan is invalid
                final Iterator<MessageSummary> i = selection.iterator();
                // For example, three selected rows with one FPDFILED among them disable the
                // action.
                while (i.hasNext()) {
                    final MessageSummary o = i.next();
                    if (o.getStatus() != FlightPlanStatus.EFPMINVALID) {
                        enableDeleteFPAction = false;
                        break;
                    }
                }
            } else {
                // A single row can be deleted unless its status is FPDCLOSE, EFPMREJECTED,
                // FPDBACKUP or EFPMDUPLICATED.
                enableDeleteFPAction = (firstStatus != FlightPlanStatus.FPDCLOSE
                        && firstStatus != FlightPlanStatus.EFPMREJECTED && firstStatus != FlightPlanStatus.FPDBACKUP &&
                firstStatus != FlightPlanStatus.EFPMDUPLICATED);
            }
        }
        this.deleteFPAction.setEnabled(enableDeleteFPAction);
        // Copy needs edit rights, IFPS, no copy already in progress in the edition controller, and
        // one row whose status is FPDFILED, FPDTACTDELETED, FPDTERMINATED, FPDAIRBORNE,
        // FPDOFFBLOCKS or FPDSUSPENDED.
        final boolean enableCopy = canEdit && isIfps && !this.fpManager.isCreatingByCopy() && selectedRowCount == 1
                && (firstStatus == FlightPlanStatus.FPDFILED || firstStatus == FlightPlanStatus.FPDTACTDELETED
                        || firstStatus == FlightPlanStatus.FPDTERMINATED || firstStatus == FlightPlanStatus.FPDAIRBORNE
                        || firstStatus == FlightPlanStatus.FPDOFFBLOCKS || firstStatus == FlightPlanStatus.FPDSUSPENDED);
        this.createFPByCopyAction.setEnabled(enableCopy);
        if (this.createFPByCopyFlightManagementAction != null) {
            this.createFPByCopyFlightManagementAction.setEnabled(enableCopy);
        }
        // Uses the same status list as copy, but has no IFPS condition and checks the edition
        // controller's next-in-sequence state instead.
        final boolean nextInSequence = canEdit && !this.fpManager.isCreatingNextInSequence() && selectedRowCount == 1
                && (firstStatus == FlightPlanStatus.FPDFILED || firstStatus == FlightPlanStatus.FPDTACTDELETED
                        || firstStatus == FlightPlanStatus.FPDTERMINATED || firstStatus == FlightPlanStatus.FPDAIRBORNE
                        || firstStatus == FlightPlanStatus.FPDOFFBLOCKS || firstStatus == FlightPlanStatus.FPDSUSPENDED);
        this.createNextFPInSequenceAction.setEnabled(nextInSequence);
        if (this.createNextFPInSequenceFlightManagementAction != null) {
            this.createNextFPInSequenceFlightManagementAction.setEnabled(nextInSequence);
        }
        // Transmit needs edit rights, IFPS, and one row that is neither an EFPM nor FPDCLOSE.
        this.transmitFPAction.setEnabled(canEdit && isIfps && selectedRowCount == 1 && !FlightUtil.isEfpm(first)
                && firstStatus != FlightPlanStatus.FPDCLOSE);
        // These actions do not depend on the selection, and all of them are enabled while active.
        this.queryAction.setEnabled(true);
        this.refreshAction.setEnabled(true);
        this.copyAction.setEnabled(true);
        this.printAction.setEnabled(true);
        this.copyCellAction.setEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    protected void refreshViewContent() {
        // A null result hands null to setContent. The query is then written back into the panel.
        this.tableModel.setContent(this.result != null ? this.result.getMessages() : null);
        updateQueryViewFromQuery();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void plotCompleted(final IProfileListProxy profileListProxy) {
        // Stored for the plot actions, which pass it to each new plot task.
        this.mapProxy = profileListProxy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return "Flight Plan List Query";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void inform(final String message) {
        // Shows the message, and ends the waiting state only when no task started through this
        // controller's stub is still in progress.
        showMessage(message);
        if (getFrameAdapter().isWaiting()) {
            if (TaskController.getInstance().getTasksInProgress(getControllerStub()).isEmpty()) {
                getFrameAdapter().setWaiting(false);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PromptChoices doNotifyMessage(final MessageLevel level, final String messageTitle,
            final String primaryText, final String secondaryText, final PromptOptions choices) {
        // An ERROR offering only OK and having no secondary text goes to the status line instead
        // of a dialog and counts as OK. Anything else uses the inherited dialog handling.
        if (level == MessageLevel.ERROR && choices == PromptOptions.OK
                && (secondaryText == null || secondaryText.trim().length() == 0)) {
            showMessage(primaryText);
            return PromptChoices.OK;
        }
        return super.doNotifyMessage(level, messageTitle, primaryText, secondaryText, choices);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void flightPlanTransmittable(final String fplId, final boolean transmittable) {
        // The id is looked up again in the original content, since rows can be removed after the
        // check was started; the first row with a matching IFPL id is used and rows with null ids
        // are skipped. A non-transmittable answer only shows a status message.
        if (transmittable) {
            MessageSummary summary = null;
            for (final MessageSummary inTable : this.tableModel.getOriginalContent()) {
                if (inTable.getIFplId() != null && inTable.getIFplId().equals(fplId)) {
                    summary = inTable;
                    break;
                }
            }
            if (summary == null) {
                showMessage("Selected Flight Plan Is Not In List Anymore!");
            } else {
                final MessageModel msgModel = MessageModel.createMessageFromSummary(summary);
                this.fpManager.launchMessageSender(msgModel, null);
            }
        } else {
            showMessage("Selected Flight Plan Is NOT TRANSMITTABLE!");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayMessage(final String title, final String text, final SimpleMessageTypeEnum type) {
        // Each call opens a new message window, owned by this server's owner frame and registered
        // as a child before it is started.
        final MessageWindowController ctrl = new MessageWindowController(title, text, type,
                FlightControllerUtil.getOwner(this.server));
        registerChildController(ctrl, false);
        ctrl.start(null);
    }
}
