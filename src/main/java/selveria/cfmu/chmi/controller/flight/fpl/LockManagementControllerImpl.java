/*
 * Shows the flight-plan locks held on one server in a sortable table inside its own frame, and
 * lets the user refresh, remove one lock, release locks on inactive flight plans, and copy, print
 * or export the rows. The constructor builds the panel and the actions. stateChanged, on the NEW
 * to RUNNING transition, opens the frame, publishes the actions and starts a background polling
 * task. displayLocks pushes a received lock list into LockTableModel. refreshViewState runs after
 * every selection change, state change and content update, so that which actions are enabled
 * follows activity, selection size and row count. The polling task id is kept in lockPollingTask,
 * so that a refresh can cancel the old task before relaunching and disposal can stop it.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.BoundsAndStates;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.ExportService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.TaskController;
import selveria.cfmu.chmi.task.flight.fpl.GetLocksTask;
import selveria.cfmu.chmi.task.flight.fpl.RemoveInactiveLocksTask;
import selveria.cfmu.chmi.task.flight.fpl.RemoveLocksTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.cua.domain.flight.ifps.EfpmGroupInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LockManagementControllerImpl extends AbstractUIController<LockManagementControllerStub> implements LockManagementController {

    /**
     * Preferred pixel widths indexed by table column. There must be at least as many entries as
     * the six columns LockTableModel configures, or the sizing loop in initViewProperties throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] COL_WIDTHS = { 75, 55, 55, 90, 300, 60 };
    /**
     * Relative column widths handed to the print or export service with the content, one per
     * column in the same order as COL_WIDTHS.
     */
    private static final double[] PRINT_WIDTHS = { 10d, 10d, 10d, 15d, 35d, 10d }; 

    private JPanel view;
    private LockTableModel model;
    private final FPServer server;
    private final FlightAccessManager accessManager;
    private Action refreshAction;
    private Action removeAction;
    private Action unlockInactiveAction;
    private Action exportAction;
    private Action copyAction;
    private Action printAction;
    /**
     * Id of the current GetLocksTask. -1 means none has been launched yet, which doQuery treats as
     * nothing to cancel.
     */
    private long lockPollingTask=-1;

    /**
     * The order matters: initViewProperties creates the model and view that initActions attaches
     * popup actions to, and refreshViewState dereferences both the model and every action, so it
     * must run last.
     */
    public LockManagementControllerImpl(final FPServer server, final FlightAccessManager accessManager) {
        super();
        this.server = server;
        this.accessManager = accessManager;

        initViewProperties();
        initActions();
        refreshViewState();
    }

    protected final PreferenceKey<BoundsAndStates> getBoundsAndStatePreferenceKey() {
        return FPLPreferences.LOCK_POLLING_BOUNDS_STATES;
    }

    private void initViewProperties(){
        view  = new JPanel(new BorderLayout());
        final JTable table = new JTable();
        table.setName( "tblLocks"  );
        // The model is attached before the widths are set, and the loop reads the column count
        // from the table afterwards, so the widths apply to the configured columns.
        model = new LockTableModel( table  );
        for (int i=0; i<table.getColumnCount(); i++){
            table.getColumnModel().getColumn(i).setPreferredWidth( COL_WIDTHS[i] );
        }

        table.getSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        // Each selection change re-evaluates the actions, because Remove needs exactly one
        // selected row and Copy needs at least one.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(final ListSelectionEvent e) {
		        refreshViewState();
			}
        });
        // With the horizontal scrollbar disabled, the columns are squeezed to the panel width
        // rather than scrolled.
        final JScrollPane tablePane = new JScrollPane(table,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        view.add( tablePane, BorderLayout.CENTER);
        view.setPreferredSize( new Dimension(600, 250) );
    }

    private void initActions(){
        exportAction = new AbstractAction( "Export" ){
            private static final long serialVersionUID = 962739024393434462L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                export();
            }
        };
        // The desktop framework reads these string keys to place Export in the Action menu and in
        // both the menu and the toolbar.
        exportAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        exportAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
        exportAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/export.gif"));
        exportAction.putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_E));
        exportAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK));

        printAction = new FlightPrintAction(){
            private static final long serialVersionUID = -3130501601413847675L;

            protected void print(final String printerType, final String fileName){
                // Printing is delegated to the inherited print method, with this window's name as
                // the title argument.
                LockManagementControllerImpl.this.print(printerType, LockManagementControllerImpl.this.getName(), 0, fileName, false);
            }
        };
        copyAction= new ChmiCopyAction(){
            private static final long serialVersionUID = 8361252581476199942L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Copy places the selected rows on the clipboard, with cells separated by tabs.
                putInClipboard( copy() );
            }
        };
        refreshAction = new AbstractAction( "Refresh" ) {
            private static final long serialVersionUID = 1932887509005362401L;

            @Override
            public void actionPerformed( final ActionEvent e ) {
                doQuery();
            }
        };
        refreshAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        refreshAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);

        removeAction = new AbstractAction( "Remove" ) {
            private static final long serialVersionUID = 2908342430129268281L;

            @Override
            public void actionPerformed( final ActionEvent e ) {
                removeLock();
            }
        };
        removeAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        removeAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);

        unlockInactiveAction = new AbstractAction("Unlock Inactive FPLs") {
            private static final long serialVersionUID = 423170623254980937L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                unlockInactiveFpls();
            }
        };
        unlockInactiveAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        unlockInactiveAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);

        // Popup order: Refresh, then Remove and Unlock Inactive FPLs only for the IFPS server with
        // the matching permission, then a separator, Export and Copy.
        registerPopupActionForComponent(refreshAction,view,true);
        if (server == FPServer.IFPS && accessManager.hasAccessTo_ifps_LocksManagementRemove()) {
            registerPopupActionForComponent(removeAction, view, true);
        }
        if (server == FPServer.IFPS && accessManager.hasAccessTo_ifps_LocksManagementRemoveInactive()) {
            registerPopupActionForComponent(unlockInactiveAction, view, true);
        }
        registerPopupActionForComponent(new TActionSeparator(),view,false);
        registerPopupActionForComponent(exportAction,view,true);
        registerPopupActionForComponent(copyAction,view,true);
    }

    private void doQuery(){
        // A new poll starts only if no task exists yet or the old one was cancelled. If cancel
        // returns false, the old task keeps running and nothing is relaunched. The preference is
        // scaled by 1000, so a value of 30 gives a period of 30000.
        if ((lockPollingTask == -1) || TaskController.getInstance().cancel(lockPollingTask)) {
            final long period = PreferenceService.getValue(FPLPreferences.IFPS_LOCK_COUNT_POLLPERIOD).longValue() * 1000;
            lockPollingTask = launchBackgroundTask(new GetLocksTask(FlightControllerUtil.getContext(server, FplContext.LockMgt), server, period));
        }
    }

    private void removeLock() {
        // getSelectedRow gives the first selected view index. getObjectAtVisibleRow maps it
        // through the current sort. Remove is enabled only when exactly one row is selected, so
        // that index is the whole selection.
        final EfpmGroupInfo lock = model.getObjectAtVisibleRow(model.getTable().getSelectedRow());
        launchForegroundTask(new RemoveLocksTask(FlightControllerUtil.getContext(server, FplContext.LockMgt), server, lock));
    }

    private void unlockInactiveFpls() {
        launchForegroundTask(new RemoveInactiveLocksTask(FlightControllerUtil.getContext(server, FplContext.LockMgt), server));
    }

    /**
     * Only the first character of the separator preference is used, so ";;" becomes ";". A null or
     * empty preference throws instead of exporting. Rows are written and the service is closed
     * only when canPrint allows it.
     */
    private void export() {
        String separator=PreferenceService.getValue(CommonPreferences.SEPARATOR_CHAR);
        if (StringUtil.isNotEmpty(separator)) {
            if (separator.length() > 1) {
                separator = separator.substring(0, 1);
            }

            final ExportService aExportService = new ExportService(separator);
            if (aExportService.canPrint()) {
                doPrint(aExportService);
                aExportService.close();
            }
        }
        else
            throw new IllegalArgumentException("separator was NULL or empty");
    }

    private String copy(){
        return model.selectionAsString("\t", false);
    }

    protected void doPrint(final IPrintService printService){
        // Row index -1 is asked for the header strings, which are passed as the column names.
        final String[] name = model.rowAsStringArray(-1);
        // The content is column-major, content[column][row]. With two rows, content is 6 by 2, and
        // content[4][1] holds the owner text of the second row.
        final String[][] content=new String[model.getColumnCount()][model.getTable().getRowCount()];
        for(int i=0;i<model.getRowCount();i++) {
            final String[] fields = model.rowAsStringArray(i);
            for(int j=0;j<fields.length;j++){
                content[j][i]=fields[j];
            }
        }
        printService.print(content, name, PRINT_WIDTHS);
    }

    /**
     * While the controller is inactive, the frame shows a waiting state and every action is
     * disabled. While it is active, Export needs at least one visible row, Copy at least one
     * selected row, and Remove exactly one selected row plus the remove permission.
     */
    private void refreshViewState(){
        final boolean active = isActive();
        if (getFrameAdapter()!=null) getFrameAdapter().setWaiting( !active );
        final int selectionCount = model.getTable().getSelectedRowCount();
        final int rowCount = model.getVisibleContent().size();
        refreshAction.setEnabled( active );
        removeAction.setEnabled( active && selectionCount==1 && accessManager.hasAccessTo_ifps_LocksManagementRemove());
        unlockInactiveAction.setEnabled(active && accessManager.hasAccessTo_ifps_LocksManagementRemoveInactive());
        exportAction.setEnabled( active && rowCount>0 );
        copyAction.setEnabled( active  && selectionCount>0 );
        printAction.setEnabled( active  );
    }


    /**
     * Only the NEW to RUNNING transition builds the frame, in menu order Print, Copy, Refresh, the
     * permitted IFPS actions, a separator and Export, and then starts the first poll. Disposal or
     * waiting for disposal cancels the polling task.
     */
    protected void stateChanged(final UIControllerState previousUIState, final UIControllerState newUIState, final ControllerState previousState, final ControllerState newState) {
        if(previousState==ControllerState.NEW && newState==ControllerState.RUNNING){
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setTitle(getName());
            final List<Action> actions = new ArrayList<Action>();
            actions.add(printAction);
            actions.add(copyAction);
            actions.add(refreshAction);
            if (server == FPServer.IFPS && accessManager.hasAccessTo_ifps_LocksManagementRemove()) {
                actions.add(removeAction);
            }
            if (server == FPServer.IFPS && accessManager.hasAccessTo_ifps_LocksManagementRemoveInactive()) {
                actions.add(unlockInactiveAction);
            }
            actions.add(new TActionSeparator(DesktopMenu.ACTION));
            actions.add(exportAction);
            getFrameAdapter().setActions(actions);
            doQuery();
        } else if (newState== ControllerState.DISPOSED || newState==ControllerState.WAITING_FOR_DISPOSAL){
            TaskController.getInstance().cancel(lockPollingTask);
        }
        refreshViewState();
    }

    /**
     * Replaces the table content, then refreshes the actions, since the row count decides whether
     * Export is enabled.
     */
    public void displayLocks(final List<EfpmGroupInfo> arg0) {
        model.setContent(arg0);
        refreshViewState();
    }

    @Override
    protected void processTaskStatusChanged(final boolean foreground, final long taskId, final TaskStatus status, final String statusMessage) {
        // Successful completions are not passed to the base handler. Every other status is.
        if (status!=TaskStatus.FINISHED_SUCCESS){
            super.processTaskStatusChanged(foreground, taskId, status, statusMessage);
        }
    }

    @Override
    public JComponent getView() {
        return view;
    }

    @Override
    public String getName() {
        // Used as the frame title and as the print title, for example "<application id> - Locks
        // Management".
        return FlightUtil.getApplicationId(server) +" - Locks Management";
    }
    

}
