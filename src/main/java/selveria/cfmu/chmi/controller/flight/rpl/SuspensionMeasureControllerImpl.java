/*
 * Shows suspension measures in a table inside a frame, one row per suspension period, and offers
 * actions to create, modify, copy, delete, list affected RPLs, print, copy to the clipboard and
 * sort. The constructor builds the view and actions, and the first NEW to RUNNING state change
 * opens the frame and launches the initial query. displayMeasures splits each measure into
 * single-period rows and records which measure each row came from. Every action works on
 * getActualSelection, which maps the selected rows back to distinct measures. Editor dialogs
 * re-query when they close, but only while the controller is still RUNNING.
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
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.flight.rpl.CreateSuspensionMeasureTask;
import selveria.cfmu.chmi.task.flight.rpl.DeleteSuspensionMeasureTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRplsAffectedBySuspensionTask;
import selveria.cfmu.chmi.task.flight.rpl.GetSuspensionMeasuresTask;
import selveria.cfmu.chmi.util.DisposalListener;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.SortArrowIcon;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionPeriod;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SuspensionMeasureControllerImpl extends AbstractUIController<SuspensionMeasureControllerStub> implements SuspensionMeasureController {
  
  /**
   * Action property holding the direction the next "Sort on Key" click will use; it flips after
   * each click.
   */
  private static final String SORT_BY_ASCENDING_KEY = "SortByKeyAscending";
  
  
  private final RPLServer server;
  
  
  private final FlightAccessManager accessManager;
  
  private final RplManagerControllerStub manager;
  
  private JPanel view;
  
  private SuspensionMeasureTableModel model;
  
  private Action printAction;

  private Action deleteAction;
  
  private Action modifyAction;
  
  private Action createAction;

  private Action createByCopyAction;
  
  private Action rplListAction;
  
  private Action refreshAction;
  
  private Action copyAction;
  
  private Action sortOnkeyAction;
  
  /**
   * Every action, so refreshViewState can enable or disable them together and stateChanged can
   * publish them to the frame.
   */
  private final List<Action> actions;
  
  // maps each single-period table row to the measure it was split from
  private final Map<SuspensionMeasure, SuspensionMeasure> tableMeasureToActualMeasure;
  
    public SuspensionMeasureControllerImpl(RPLServer server, FlightAccessManager accessManager, RplManagerControllerStub manager) {
    super();
    this.server = server;
    this.manager = manager;
    this.accessManager = accessManager;
    actions = new ArrayList<Action>();
    tableMeasureToActualMeasure = new HashMap<SuspensionMeasure, SuspensionMeasure>();
    
    // The order matters: initActions registers popups on model.getTable(), and refreshViewState
    // reads both the model and the action fields.
    initViewProperties();  
    initActions();
    refreshViewState();
  }
  
  private void initViewProperties() {
    view = new JPanel(new BorderLayout());
    ViewConfigurator.configureView(view, server);
    
    final JTable table = new JTable();
    final JScrollPane tablePane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);  
    view.add(tablePane, BorderLayout.CENTER);
    
    view.setPreferredSize(new Dimension(600, 300));
    // The model installs the columns on the table, so column 7 (Period) exists only after this
    // line.
    model = new SuspensionMeasureTableModel(table);
    table.getColumnModel().getColumn(7).setMinWidth(160);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Every change in selection re-evaluates which actions are enabled.
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        refreshViewState();
      }
    });
  }
  
  private void delete() {
    // Passes every distinct selected measure, not the split rows, so a measure selected through
    // several periods is deleted once.
    launchForegroundTask(new DeleteSuspensionMeasureTask(FlightControllerUtil.getContext(server, RplContext.Susp), server, getActualSelection()));
  }
  
  private void modify() {
    // modifyAction is enabled only for exactly one selected row, so index 0 is the only measure.
    // The listener re-queries only while RUNNING, so a controller that has stopped launches no
    // task.
    manager.launchSuspensionPeriodEditor(getActualSelection().get(0), true, false, new DisposalListener() {
      public void disposed() {
        if (SuspensionMeasureControllerImpl.this.getState() == ControllerState.RUNNING) {
          SuspensionMeasureControllerImpl.this.query();
        }  
      }
    });
  }
  
  private void create() {
    launchForegroundTask(new CreateSuspensionMeasureTask(FlightControllerUtil.getContext(server, RplContext.Susp), server)); 
  }
  
  
  private void createByCopy() {
    // Unlike modify, the editor receives the measure's copy() rather than the measure shown in the
    // table.
    manager.launchSuspensionPeriodEditor(getActualSelection().get(0).copy(), true, true, new DisposalListener() {
      public void disposed() {
        if (SuspensionMeasureControllerImpl.this.getState() == ControllerState.RUNNING) {
          SuspensionMeasureControllerImpl.this.query();
        }    
      }
    });
  }
  
  private void rplList() {
    launchForegroundTask(new GetRplsAffectedBySuspensionTask(FlightControllerUtil.getContext(server,
                                                                                             RplContext.Susp),
                                                             server,
                                                             getActualSelection().get(0)));
  }
  
  private void query() {
    launchForegroundTask(new GetSuspensionMeasuresTask(FlightControllerUtil.getContext(server, RplContext.Susp),
                                                       server));
    
  }
  
  private void initActions() {
    deleteAction = new AbstractAction("Delete measure") {
      private static final long serialVersionUID = -4174571546374183360L;

      public void actionPerformed(ActionEvent e) {
        delete();
      }};
    actions.add(deleteAction);

    modifyAction = new AbstractAction("Modify measure") {
      private static final long serialVersionUID = 5130950275272784154L;

      public void actionPerformed(ActionEvent e) {
        modify();
      }};
    actions.add(modifyAction); 
      
    createAction = new AbstractAction("Create measure") {
      private static final long serialVersionUID = 784113130449574536L;

      public void actionPerformed(ActionEvent e) {
        create();
      }};
    actions.add(createAction);  
      
    createByCopyAction = new AbstractAction("Create measure by copy") {
      private static final long serialVersionUID = 1763365136206192978L;

      public void actionPerformed(ActionEvent e) {
        createByCopy();
      }};
    actions.add(createByCopyAction);
      
    rplListAction = new AbstractAction("RPL List...") {
      private static final long serialVersionUID = 7172227539503163434L;

      public void actionPerformed(ActionEvent e) {
        rplList();
      }};
    actions.add(rplListAction);
      
    refreshAction = new AbstractAction("Refresh") {
      private static final long serialVersionUID = 8669042260860506231L;

      public void actionPerformed(ActionEvent e) {
        query();
      }};
    actions.add(refreshAction);
    
    sortOnkeyAction = new AbstractAction("Sort on Key") {
      private static final long serialVersionUID = 1406586098052448320L;

        @Override
      public void actionPerformed(ActionEvent e) {
        // Reads the direction stored by the previous click, or TRUE on the first click. The icon
        // then shows the order just applied, and the opposite value is stored. Example: first
        // click sorts ascending, shows the ASCENDING arrow and stores false, so the second click
        // sorts descending.
        boolean ascending = (Boolean)getValue(SORT_BY_ASCENDING_KEY);
        sortOnkey(ascending);
        putValue(Action.SMALL_ICON, new SortArrowIcon(ascending ? SortArrowIcon.ASCENDING : SortArrowIcon.DESCENDING, -1) );
        sortOnkeyAction.putValue(SORT_BY_ASCENDING_KEY, new Boolean(!ascending));
        }};
    sortOnkeyAction.putValue(Action.SMALL_ICON, new SortArrowIcon(SortArrowIcon.DESCENDING, -1) );
    sortOnkeyAction.putValue(SORT_BY_ASCENDING_KEY, Boolean.TRUE);
    actions.add(sortOnkeyAction);
      
    // Only the seven actions created above get the desktop-menu properties; print and copy are
    // added to the list and popup below without them.
    for (Action action : actions) {
      action.putValue("Desktop Menu", DesktopMenu.ACTION);
      action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
      registerPopupActionForComponent(action, model.getTable(), true);
    }
    
    printAction = new FlightPrintAction() {
      private static final long serialVersionUID = -4965831573835501967L;

      protected void print(String printerType, String fileName) {
        SuspensionMeasureControllerImpl.this.print(printerType, SuspensionMeasureControllerImpl.this.getName(), 0, fileName, false);
        }};
      actions.add(printAction);
      registerPopupActionForComponent(printAction, model.getTable(), true);
      
      copyAction = new ChmiCopyAction() {
        private static final long serialVersionUID = 7847550028348793994L;
  
          @Override
        public void actionPerformed(ActionEvent e) {
          putInClipboard(SuspensionMeasureControllerImpl.this.copy());
        }};
      actions.add(copyAction);
      registerPopupActionForComponent(copyAction, model.getTable(), true);
    }
    
    /**
     * Applies one direction to columns 0 to 6 (the key fields and days), starting from a cleared
     * sort; column 7, the period, is not part of the key sort.
     */
    private void sortOnkey(boolean ascending) {
      ChmiSortableTableModel.SortingOrder order = ascending ? ChmiSortableTableModel.SortingOrder.INC : ChmiSortableTableModel.SortingOrder.DEC;
      model.clearSorting();
      model.setSorting(0, order);
      model.setSorting(1, order);
      model.setSorting(2, order);
      model.setSorting(3, order);
      model.setSorting(4, order);
      model.setSorting(5, order);
      model.setSorting(6, order);
    }
  
    /**
     * Runs from the constructor before any frame exists, hence the null check. While inactive the
     * frame shows waiting and every action is disabled. Otherwise the edit actions need management
     * access, and modify, create-by-copy and RPL list need exactly one selected row. That counts
     * rows, not measures: two rows from the same measure give a count of 2 and disable modify.
     */
    private void refreshViewState() {
    final boolean active = isActive();
    if (getFrameAdapter() != null) {
      getFrameAdapter().setWaiting(!active);
    }
    if (!active) {
      for (Action action : actions) {
        action.setEnabled(false);
      }
    }
    else {
      final boolean canEdit = accessManager.hasAccessTo_SuspensionMeasureManagement(server);
      final int selectionCount = model.getTable().getSelectedRowCount();
      final int totalCount = model.getRowCount();
      printAction.setEnabled(totalCount > 0);
      deleteAction.setEnabled(canEdit && selectionCount > 0);
      modifyAction.setEnabled(canEdit && selectionCount == 1);
      createAction.setEnabled(canEdit);
      createByCopyAction.setEnabled(canEdit && selectionCount == 1);
      rplListAction.setEnabled(selectionCount == 1);      
      refreshAction.setEnabled(true);
      copyAction.setEnabled(selectionCount > 0);
      sortOnkeyAction.setEnabled(totalCount > 0);
    }
  }
  
  /**
   * Rows map back through tableMeasureToActualMeasure. The contains check removes duplicates and
   * keeps the order in which measures are first seen. Example: selected rows A/p1, A/p2, B/p1 give
   * [A, B].
   */
  private List<SuspensionMeasure> getActualSelection() {
    List<SuspensionMeasure> actuals = new ArrayList<SuspensionMeasure>(); 
    List<SuspensionMeasure> selection = model.getSelection();
    for (SuspensionMeasure selected : selection) {
      SuspensionMeasure actual = tableMeasureToActualMeasure.get(selected);
      if (!actuals.contains(actual)) {
        actuals.add(actual);
      }
    }
    return actuals;
  }

  private String copy() {
    return model.selectionAsString("\t", false);
  }
 
  /**
   * Row -1 is passed to obtain the header line. content is indexed [column][row], so each row's
   * fields are transposed into it.
   */
  protected void doPrint(IPrintService printService) {
    String[] name = model.rowAsStringArray(-1);
    String[][] content = new String[model.getColumnCount()][model.getTable().getRowCount()];
    for (int i = 0 ; i < model.getRowCount() ; i ++) {
      String[] fields = model.rowAsStringArray(i);
      for (int j = 0 ; j < fields.length ; j ++) {
        content[j][i] = fields[j];
      }
    }
    // The last column (Period) gets 30 and the other columns share the remaining 70 equally.
    // Example: 8 columns give 30 for the last and 70 / 7 = 10.0 for each of the other seven.
    final double[] widths = new double[model.getColumnCount()];
    widths[widths.length - 1] = 30;
    for (int i = 0 ; i < widths.length - 1 ; i ++) {
      widths[i] = (100 - widths[widths.length - 1]) / (widths.length - 1);
    }
    printService.print(content, name, widths);
  }

  /**
   * The map is rebuilt from scratch each time. Each measure yields one row per period: a copy of
   * the measure carrying only a copy of that period. Example: a measure with 3 periods gives 3
   * rows, all mapped to the same measure. A measure whose periods are null or empty yields no row
   * and disappears from the table.
   */
  public void displayMeasures(List<SuspensionMeasure> list) {
    tableMeasureToActualMeasure.clear();
    List<SuspensionMeasure> tableMeasures = new ArrayList<SuspensionMeasure>();
    for (SuspensionMeasure actual : list) {
      SuspensionPeriod[] periods = actual.getPeriods();
      if (periods != null && periods.length > 0) {
        for (SuspensionPeriod period : periods) {
          SuspensionMeasure tableMeasure = actual.copy();
          tableMeasure.setPeriods(new SuspensionPeriod [] {period.copy()});
          tableMeasures.add(tableMeasure);
          tableMeasureToActualMeasure.put(tableMeasure, actual);
        }
      }
    }
    model.setContent(tableMeasures);
    refreshViewState();
  }

  public void displayRpls(List<Rfpd> rpls) {
    manager.launchRplList(rpls);
  }

  public void toFront() {
    if (getFrameAdapter() != null) {
      getFrameAdapter().toFront();
    }
  }
  
  /**
   * Opens the editor on the new measure and refreshes the list once the editor closes, if the
   * controller is still RUNNING.
   */
  public void measureCreated(final SuspensionMeasure measure) {
    manager.launchSuspensionPeriodEditor(measure, true, true, new DisposalListener() {
      public void disposed() {
        if (SuspensionMeasureControllerImpl.this.getState() == ControllerState.RUNNING) {
          SuspensionMeasureControllerImpl.this.query();
        }  
      }
    });
  }
  
  public void measuresDeleted(List<SuspensionMeasure> deleted) {
    // The remaining measures go back through displayMeasures, which also rebuilds the map.
    List<SuspensionMeasure> measures = new ArrayList<SuspensionMeasure>();
    // Reads every row of the original content, not only the visible order. Each row maps back to
    // its measure, each measure is kept once, and the deleted ones are removed by equality, so the
    // table updates without launching a query.
    for (SuspensionMeasure row : model.getOriginalContent()) {
      SuspensionMeasure actual = tableMeasureToActualMeasure.get(row);
      if (!measures.contains(actual)) {
        measures.add(actual);
      }
    }
    measures.removeAll(deleted);
    displayMeasures(measures);
  }
  
  @Override
  public JComponent getView() {
    return view;
  }

  /**
   * On the NEW to RUNNING transition, the frame is created first because the next calls use
   * getFrameAdapter(). The initial query follows. Every state change then re-evaluates action
   * enablement, which also clears or sets the waiting state.
   */
  protected void stateChanged(UIControllerState previousUIState,
                              UIControllerState newUIState,
                              ControllerState previousState,
                              ControllerState newState) {
    if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
      launchInFrame(FlightControllerUtil.getOwner(server));  
      getFrameAdapter().setTitle(getName());
      getFrameAdapter().setActions(actions);
      query();
    }
    refreshViewState();
  }
  
  @Override
  public String getName() {
    // Used as both the frame title and the print title.
    return FlightUtil.getApplicationId(server) + " - Suspension Measures";
  }
}
