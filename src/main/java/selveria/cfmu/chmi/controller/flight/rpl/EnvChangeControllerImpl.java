/*
 * Controller window for editing the environment changes used in reprocessing: a table of change
 * sets, a table of the changes in the selected set, and an edit area for a single change. When the
 * controller starts running it launches the next AIRAC date task, and setNextAiracDate stores the
 * date and loads the sets. Showing sets selects the first one and loads its changes, and selecting
 * a change copies it into the edit area. Validate, delete and print act on the current selection
 * through server tasks, and the save and delete callbacks reload the sets. refreshViewState
 * recomputes the enabled state of all actions and edit fields after each step.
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
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.flight.rpl.DeleteEnvChangeSetTask;
import selveria.cfmu.chmi.task.flight.rpl.DeleteEnvChangeTask;
import selveria.cfmu.chmi.task.flight.rpl.GetEnvChangeSetsTask;
import selveria.cfmu.chmi.task.flight.rpl.GetEnvChangesInSetTask;
import selveria.cfmu.chmi.task.flight.rpl.GetNextAiracDateTask;
import selveria.cfmu.chmi.task.flight.rpl.ValidateEnvChangeTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.flight.rpl.EnvChangePanel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChange;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChangeSet;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentObject;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The environment change controller capable of editing and publishing changes for Reprocessing.
 */
public class EnvChangeControllerImpl extends AbstractUIController<EnvChangeControllerStub> implements EnvChangeController {
    // ---------------------------------------
    // ---- Members and attributes --------------
    // ---------------------------------------
    private final RPLServer server;

    private final FlightAccessManager accessManager;

    /**
     * Holds every action in creation order, and is handed to the frame when the controller starts
     * running.
     */
    private final List<Action> actions;

    private EnvChangePanel view;

    /**
     * Change table model, whose content follows the first selected change set.
     */
    private EnvChangeTableModel changeModel;

    /**
     * Change set table model, whose selection drives what changeModel shows.
     */
    private EnvChangeSetTableModel setModel;

    /**
     * Kind choices for the edit area, starting on AIRCRAFTTYPE.
     */
    private ComboBoxEnumModel<EnvironmentObject> kindModel;

    private Action validateAction;

    private Action deleteChangeAction;

    private Action printChangesAction;

    private Action deleteSetAction;

    private Action refreshSetsAction;

    private Action printSetsAction;

    /**
     * Copies the selected rows of whichever table last gained focus.
     */
    private Action copyAction;

    /**
     * Should be {@code true} when the focus is in set table; {@code false} if it is in change table
     */
    private boolean setTableHasFocus;

    /**
     * True when the content is being refreshed from change else false
     */
    private boolean refreshing;

    /**
     * Date from which new changes apply; {@code null} until it has been retrieved.
     */
    private DateTime nextAirac;

    // ---------------------------------------
    // ---- Initializations -------------------
    // ---------------------------------------

    /**
     * Creates a new instance of this class.
     *
     * @param server the server object from which this controller has been issued
     * @param accessManager the access manager
     */
    public EnvChangeControllerImpl(final RPLServer server, final FlightAccessManager accessManager) {
        super();

        this.server = server;
        this.setTableHasFocus = false;
        this.refreshing = false;
        actions = new ArrayList<Action>();
        this.accessManager = accessManager;
        nextAirac = null;

        // Order matters: initActions registers popups on tables created by initViewProperties, and
        // refreshViewState reads both the actions and the view, so calling them earlier would
        // dereference null fields.
        initViewProperties();
        initActions();

        refreshViewState();
    }

    /**
     * Init the view properties except actions.
     */
    private void initViewProperties() {
        // setup view
        view = new EnvChangePanel();
        ViewConfigurator.configureView(view, server);

        changeModel = new EnvChangeTableModel(view.getChangeTable());
        // Several changes may be selected at once so that delete acts on all of them, while the
        // edit area shows only the first.
        view.getChangeTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.getChangeTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                // Skipped while displayChangeSets is repopulating, so that selection changes made
                // by code do not start these updates.
                if (!refreshing) {
                    refreshEditionArea();
                    refreshViewState();
                }
            }
        });
        view.getChangeTable().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent e) {
                // Records that copy should read the change table.
                setTableHasFocus = false;
            }
        });

        setModel = new EnvChangeSetTableModel(view.getSetTable());
        view.getSetTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.getSetTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(final ListSelectionEvent e) {
                if (!refreshing) {
                    // Each user selection in the set table reloads the change table for the first
                    // selected set.
                    refreshChangeArea();
                    refreshViewState();
                }
            }
        });
        view.getSetTable().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent e) {
                setTableHasFocus = true;
            }
        });

        // set combo box triggers
        kindModel = new ComboBoxEnumModel<EnvironmentObject>(EnvironmentObject.values());
        view.getKindCb().setModel(kindModel);
        // The edit area starts on aircraft types, the same kind refreshEditionArea falls back to
        // when nothing is selected.
        view.getKindCb().setSelectedItem(EnvironmentObject.AIRCRAFTTYPE);
        view.getKindCb().setEditable(false);
        view.getKindCb().addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                // Re-evaluated because the aerodrome field is usable only for arrival and
                // departure procedures.
                refreshViewState();
            }
        });
    }

    private void refreshChangeArea() {
        final List<EnvironmentChangeSet> selection = setModel.getSelection();
        // With no set selected the change table is emptied here and the view refreshed directly,
        // because no task is launched.
        if (selection.size() == 0) {
            changeModel.setContent((EnvironmentChange[]) null);
            refreshViewState();
        } else {
            // Only the first selected set is loaded, even when several are selected.
            launchForegroundTask(new GetEnvChangesInSetTask(FlightControllerUtil.getContext(server, RplContext.Reproc), server, selection.get(0)));
        }
    }

    /**
     * When setting a change in edition move it to the edition area
     */
    private void refreshEditionArea() {
        final List<EnvironmentChange> selection = changeModel.getSelection();
        // With a multi-row selection, the first selected change fills the edit fields.
        if (selection.size() > 0) {
            final EnvironmentChange change = selection.get(0);
            kindModel.setSelectedItem(change.getSubject());
            view.getOldIdTf().setText(change.getCurrentId());
            view.getNewIdTf().setText(change.getNewId());
            // A null aerodrome is shown as an empty field.
            view.getAdTf().setText(change.getAerodrome() != null ? change.getAerodrome() : "");
        } else {
            kindModel.setSelectedItem(EnvironmentObject.AIRCRAFTTYPE);
            view.getOldIdTf().setText("");
            view.getNewIdTf().setText("");
            view.getAdTf().setText("");
        }
    }

    /**
     * Inits the actions and add then to the view.
     */
    private void initActions() {
        // create actions
        validateAction = new AbstractAction("Validate") {
            private static final long serialVersionUID = 1669262788723457099L;

            @Override
            public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
                validateAndSave();
            }
        };
        // The button and the frame's action list share this action, so disabling it disables both.
        view.getValidateButton().setAction(validateAction);
        actions.add(validateAction);

        deleteChangeAction = new AbstractAction("Delete Change") {
            private static final long serialVersionUID = -4051006723698492097L;

            @Override
            public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
                deleteChanges();
            }
        };
        actions.add(deleteChangeAction);

        printChangesAction = new AbstractAction("Print Changes") {
            private static final long serialVersionUID = -1099800044104021673L;

            @Override
            public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
                printChanges();
            }
        };
        actions.add(printChangesAction);

        deleteSetAction = new AbstractAction("Delete Change Set") {
            private static final long serialVersionUID = 1838020529062211010L;

            @Override
            public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
                deleteSets();
            }
        };
        actions.add(deleteSetAction);

        refreshSetsAction = new AbstractAction("Refresh") {
            private static final long serialVersionUID = 4201739847676382856L;

            @Override
            public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
                getNextAiracDateAndQuery();
            }
        };
        actions.add(refreshSetsAction);

        printSetsAction = new AbstractAction("Print Change Sets") {
            private static final long serialVersionUID = 8851639258810251107L;

            @Override
            public void actionPerformed(@SuppressWarnings("unused") final ActionEvent e) {
                printSets();
            }
        };
        actions.add(printSetsAction);

        // Only the six actions created so far get these menu properties; copyAction is added after
        // the loop and keeps its own.
        for (final Action action : actions) {
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        }

        // second group
        copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = 3647182016680445131L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // The copied text comes from whichever table last had focus, as decided in copy().
                putInClipboard(copy());
            }
        };
        actions.add(copyAction);

        // popup menu actions
        registerPopupActionForComponent(deleteChangeAction, view.getChangeTable(), true);
        // The change-table popup offers delete, print and copy; the set table gets its own list
        // below, and copy is registered on both.
        registerPopupActionForComponent(printChangesAction, view.getChangeTable(), true);
        registerPopupActionForComponent(copyAction, view.getChangeTable(), true);

        registerPopupActionForComponent(deleteSetAction, view.getSetTable(), true);
        registerPopupActionForComponent(refreshSetsAction, view.getSetTable(), true);
        registerPopupActionForComponent(printSetsAction, view.getSetTable(), true);
        registerPopupActionForComponent(copyAction, view.getSetTable(), true);
    }

    private void validateAndSave() {
        final EnvironmentChange change = new EnvironmentChange();
        change.setCurrentId(view.getOldIdTf().getText().trim());
        change.setNewId(view.getNewIdTf().getText().trim());
        change.setSubject(kindModel.getSelectedItem());
        // The aerodrome is kept only for arrival and departure procedures; other kinds get an
        // empty string even if the field holds text.
        if (change.getSubject() == EnvironmentObject.ARRIVALPROC || change.getSubject() == EnvironmentObject.DEPARTUREPROC) {
            change.setAerodrome(view.getAdTf().getText().trim());
        } else {
            change.setAerodrome("");
        }
        // New changes apply from the next AIRAC date; validateAction is enabled only once that
        // date is known, so the date is non-null when validation is triggered from the action.
        change.setFromDate(nextAirac);
        final ValidateEnvChangeTask task = new ValidateEnvChangeTask(FlightControllerUtil.getContext(server, RplContext.Reproc), server, change);
        launchForegroundTask(task);
    }

    private void deleteSets() {
        final List<EnvironmentChangeSet> selection = setModel.getSelection();
        // Passes the whole selection, so all selected sets are deleted by one task.
        final DeleteEnvChangeSetTask task = new DeleteEnvChangeSetTask(FlightControllerUtil.getContext(server, RplContext.Reproc), server, selection);
        launchForegroundTask(task);
    }

    private void deleteChanges() {
        final DeleteEnvChangeTask task = new DeleteEnvChangeTask(FlightControllerUtil.getContext(server, RplContext.Reproc), server, changeModel.getSelection());
        launchForegroundTask(task);
    }

    private void printChanges() {
        // Print screen
        final IPrintService printer = new PrintService("-screen", FlightUtil.getApplicationId(server) + " - Environment Changes", 0);
        final String[] name = changeModel.rowAsStringArray(-1);
        // The array is column-major, content[column][row]: the field in column 1 of row 2 lands in
        // content[1][2].
        final String[][] content = new String[changeModel.getColumnCount()][changeModel.getTable().getRowCount()];
        for (int i = 0; i < changeModel.getRowCount(); i++) {
            final String[] fields = changeModel.rowAsStringArray(i);
            for (int j = 0; j < fields.length; j++) {
                content[j][i] = fields[j];
            }
        }
        printer.print(content, name);
        // A printer is created for each call and closed right after printing.
        printer.close();
    }

    private void printSets() {
        // Print screen
        final IPrintService printer = new PrintService("-screen", FlightUtil.getApplicationId(server) + " - Environment Change List", 0);
        final String[] name = setModel.rowAsStringArray(-1);
        // Same column-major layout as in printChanges.
        final String[][] content = new String[setModel.getColumnCount()][setModel.getTable().getRowCount()];
        for (int i = 0; i < setModel.getRowCount(); i++) {
            final String[] fields = setModel.rowAsStringArray(i);
            for (int j = 0; j < fields.length; j++) {
                content[j][i] = fields[j];
            }
        }
        printer.print(content, name);
        printer.close();
    }

    /**
     * Extract the data from the table for clipboard.
     * 
     * @return the formated data from selected rows
     */
    private String copy() {
        // Focus, not selection, decides the source: with rows selected in both tables the table
        // focused last wins, and before any focus event the change table is used.
        if (setTableHasFocus) {
            // A tab is passed as the separator for the text of the selected rows.
            return setModel.selectionAsString("\t", false);
        }
        return changeModel.selectionAsString("\t", false);
    }

    private void refreshViewState() {
        // When not active, every action and edit field is disabled and the frame is put in its
        // waiting state.
        final boolean active = isActive();

        // Checked for null because this method already runs from the constructor, before any frame
        // exists.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }

        // Editing needs both the access right and a known AIRAC date, so until setNextAiracDate
        // supplies one, validate and both deletes stay off.
        final boolean canChange = accessManager.hasAccessTo_EnvChangeManagement(server) && nextAirac != null;

        validateAction.setEnabled(active && canChange);
        deleteChangeAction.setEnabled(active && canChange && changeModel.getTable().getSelectedRowCount() > 0);
        // Printing needs no change right, only a non-empty table.
        printChangesAction.setEnabled(active && changeModel.getRowCount() > 0);

        deleteSetAction.setEnabled(active && canChange && setModel.getTable().getSelectedRowCount() > 0);
        refreshSetsAction.setEnabled(active);
        printSetsAction.setEnabled(active && setModel.getRowCount() > 0);

        copyAction.setEnabled(active);

        final EnvironmentObject kind = kindModel.getSelectedItem();
        view.getKindCb().setEnabled(active && canChange);
        view.getOldIdTf().setEnabled(active);
        // The id fields stay enabled when active but become read-only without change rights, so
        // their text can still be read and selected.
        view.getOldIdTf().setEditable(canChange);
        // Example: with kind ARRIVALPROC and change rights the aerodrome field is enabled and
        // editable; with AIRCRAFTTYPE it is disabled whatever the rights.
        view.getAdTf().setEnabled(active && (kind == EnvironmentObject.ARRIVALPROC || kind == EnvironmentObject.DEPARTUREPROC));
        view.getAdTf().setEditable(canChange && (kind == EnvironmentObject.ARRIVALPROC || kind == EnvironmentObject.DEPARTUREPROC));
        view.getNewIdTf().setEnabled(active);
        view.getNewIdTf().setEditable(canChange);
    }

    /**
     * Launches only the date task; the set query is called from setNextAiracDate, which stores the
     * date first.
     */
    private void getNextAiracDateAndQuery() {
        final GetNextAiracDateTask task = new GetNextAiracDateTask(FlightControllerUtil.getContext(server, RplContext.Reproc), server);
        launchForegroundTask(task);
    }

    /**
     * Reloads the full list of change sets; the save and delete callbacks all end here.
     */
    private void query() {
        final GetEnvChangeSetsTask task = new GetEnvChangeSetsTask(FlightControllerUtil.getContext(server, RplContext.Reproc), server);
        launchForegroundTask(task);
    }

    // ---------------------------------------
    // ---- EnvChangeController implementation ---
    // ---------------------------------------
    public void changeSaved(@SuppressWarnings("unused") final EnvironmentChange change) {
        // rafraichir la query
        query();
    }

    /**
     * Like the other callbacks, the deleted list itself is not used, and the view is rebuilt from
     * a fresh query.
     */
    public void changesDeleted(@SuppressWarnings("unused") final List<EnvironmentChange> changes) {
        query();
    }

    public void changeSetsDeleted(@SuppressWarnings("unused") final List<EnvironmentChangeSet> changeSets) {
        query();
    }

    public void displayChanges(final List<EnvironmentChange> changes) {
        changeModel.setContent(changes);
        // Selecting row 0 fires the change-table listener, because refreshing is raised only
        // inside displayChangeSets; this fills the edit area with the first change and refreshes
        // the view state.
        if (changes.size() > 0) {
            changeModel.getTable().getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    public void displayChangeSets(final List<EnvironmentChangeSet> changeSets) {
        // The previous flag value is restored rather than cleared, so a call made while a refresh
        // is already flagged leaves it flagged.
        final boolean wasRefresing = refreshing;
        // Raised so that replacing the content and selecting row 0 do not each trigger the
        // set-table listener and launch separate change queries.
        refreshing = true;
        setModel.setContent(changeSets);
        if (changeSets.size() > 0) {
            setModel.getTable().getSelectionModel().setSelectionInterval(0, 0);
        }
        refreshing = wasRefresing;
        // A single explicit reload of the changes for the now-selected set replaces the suppressed
        // listener calls; with no sets it clears the change table.
        refreshChangeArea();
    }

    public void setNextAiracDate(final DateTime nextAiracDate) {
        // Stored before query so that refreshViewState can enable editing and validateAndSave can
        // stamp new changes with this date.
        nextAirac = nextAiracDate;
        query();
    }

    // ---------------------------------------
    // ---- UiController implementation ---------
    // ---------------------------------------
    @Override
    public JComponent getView() {
        return view;
    }

    protected void stateChanged(@SuppressWarnings("unused") final UIControllerState previousUIState, @SuppressWarnings("unused") final UIControllerState newUIState,
            final ControllerState previousState, final ControllerState newState) {
        // Only the transition from NEW to RUNNING opens the frame and starts the first date fetch;
        // other transitions only refresh the view state.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(FlightControllerUtil.getOwner(server));
            // The frame adapter is used here without a null check, right after launchInFrame.
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(actions);

            getNextAiracDateAndQuery();
        }

        refreshViewState();
    }

    @Override
    public String getName() {
        // Also becomes the frame title once the controller is running.
        return FlightUtil.getApplicationId(server) + " Environment Changes";
    }

}
