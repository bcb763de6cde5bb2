/*
 * Runs the RPL statistics window. It embeds a criteria sub-controller, builds an Rfpd query from
 * the AORO and AOA fields plus the criteria key, and runs a foreground task limited by the max-hit
 * box. Rows passed to displayStats fill the sortable table. Selected rows can be fetched as flight
 * plan data in IFPS or ADEXP format and shown in dialogs by displayFlightPlanData.
 * refreshViewState enables actions and fields from isActive() and the table selection, and runs on
 * every selection change, content change and state transition. The constructor must build the view
 * before the actions, because the actions are bound to the view's buttons and table, and must set
 * the initial query last, because it writes into the view's fields.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.flight.rpl.GetRplStatisticsFlightPlanDataTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRplStatisticsTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.EditableComboBoxModel;
import selveria.cfmu.chmi.view.SortArrowIcon;
import selveria.cfmu.chmi.view.flight.MaxHitFormat;
import selveria.cfmu.chmi.view.flight.editor.MaxHitEditor;
import selveria.cfmu.chmi.view.flight.renderer.ListCellFormatRenderer;
import selveria.cfmu.chmi.view.flight.rpl.RplStatisticsPanel;
import selveria.cfmu.cua.domain.flight.rpl.DaySelection;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RfpdStat;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RplStatisticsControllerImpl extends AbstractComposedUIController<RplStatisticsControllerStub, AbstractUIController<?>> implements RplStatisticsController
{
    /**
     * Property key under which sortOnKeyAction keeps, as a Boolean in its own Action map, the
     * direction its next invocation will sort in.
     */
    private static final String SORT_BY_ASCENDING_KEY = "SortByKeyAscending";

    /**
     * Supplies view configuration, the window owner, the application id in the title and the
     * context for each task launched here.
     */
    private final RPLServer server;

    private RplStatisticsPanel view;
    private RplStatisticsTableModel model;

    /**
     * Owns the key criteria fields (aircraft id, aerodromes, EOBT, validity and days). getQuery
     * takes the RfpdKey from it, and setQuery pushes one back into it.
     */
    private final RplQueryCriteriaControllerImpl criteriaController;

    /**
     * Handed to the frame in doStateChanged; the list order is the order in which the actions are
     * added in initActions.
     */
    private final List<Action> actions;

    /**
     * These actions' enabled flags are set only in refreshViewState; the table's mouse and key
     * listeners check showIfpsFpDataAction.isEnabled() so double-click and Enter follow the same
     * rule as the menu item.
     */
    private Action showIfpsFpDataAction;
    private Action showAdexpFpDataAction;
    private Action sortOnKeyAction;
    private Action queryAction;
    private Action resetAction;
    private Action copyAction;

    public RplStatisticsControllerImpl(final RPLServer server)
    {
        this.server = server;
        // The criteria controller must exist before initViewProperties, which places its view
        // inside the criteria panel.
        criteriaController = new RplQueryCriteriaControllerImpl(true);
        actions = new ArrayList<Action>();
        registerChildController(criteriaController, true);
        initViewProperties();
        initActions();
        initQuery();
    }

    private void initViewProperties()
    {
        view = new RplStatisticsPanel();
        ViewConfigurator.configureView(view, server);
        view.getCriteriaPanel().add(criteriaController.getView(), BorderLayout.CENTER);
        // The model wraps the panel's table. The initial sort is column 0 (Arcid) ascending.
        model = new RplStatisticsTableModel(view.getTable());
        model.setSorting(0,
                         ChmiSortableTableModel.SortingOrder.INC);
        view.getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Any change in the selection can switch the selection-dependent actions (show data, copy)
        // on or off.
        view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            @Override
            public void valueChanged(final ListSelectionEvent e)
            {
                refreshViewState();
            }
        });
        view.getTable().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // A double-click opens IFPS flight plan data only while that action is enabled,
                // i.e. the controller is active and at least one row is selected.
                if ((e.getClickCount() == 2) && showIfpsFpDataAction.isEnabled())
                {
                    consultFpData(RplFormat.IFPS);
                    e.consume();
                }
            }
        });

        view.getTable().addKeyListener(new KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent e)
            {
                // Plain Enter only: requiring no modifiers keeps Ctrl+Enter, the query
                // accelerator, from also opening flight plan data.
                if ((e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) && (e.getModifiers() == 0) && showIfpsFpDataAction.isEnabled())
                {
                    consultFpData(RplFormat.IFPS);
                    e.consume();
                }
            }
        });
        // Preset max-hit values 5, 100 and -1, shown through MaxHitFormat. The box is editable
        // through MaxHitEditor, and launchQuery casts the selected item to Integer, so the editor
        // must yield an Integer or the query fails with a ClassCastException.
        view.getMaxHitCbox().setModel(new EditableComboBoxModel(new Integer[]
                                                                        {new Integer(5),
                                                                         new Integer(100),
                                                                         new Integer(-1)}));
        view.getMaxHitCbox().setRenderer(new ListCellFormatRenderer(new MaxHitFormat()));
        view.getMaxHitCbox().setEditor(new MaxHitEditor());
        view.getMaxHitCbox().setEditable(true);
        view.getMaxHitCbox().setSelectedItem(new Integer(100));
    }

    /**
     * Builds the empty default query: status PROCESSED, every text criterion "" and every day
     * IGNORED. This is exactly the state that getQuery treats as empty criteria and warns about.
     * reset reuses it.
     */
    private void initQuery()
    {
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
     * Copies the query into the AOA and AORO fields and hands its key to the criteria controller.
     * The status has no field and is not shown.
     */
    private void setQuery(final Rfpd query)
    {
        view.getAoaField().setText(query.getAircraftOperator());
        view.getAoroField().setText(query.getAoro());
        criteriaController.setQuery(query.getKey());
    }

    private void initActions()
    {
        showAdexpFpDataAction = new AbstractAction("Show Adexp Syntax")
        {
            private static final long serialVersionUID = 8541396938041939086L;

            public void actionPerformed(final ActionEvent e)
            {
                consultFpData(RplFormat.ADEXP);
            }
        };
        actions.add(showAdexpFpDataAction);
        showIfpsFpDataAction = new AbstractAction("Show Ifps Syntax")
        {
            private static final long serialVersionUID = -976625854236374938L;

            public void actionPerformed(final ActionEvent e)
            {
                consultFpData(RplFormat.IFPS);
            }
        };
        actions.add(showIfpsFpDataAction);
        sortOnKeyAction = new AbstractAction("Sort on Key")
        {
            private static final long serialVersionUID = -3782871194950333496L;

            public void actionPerformed(final ActionEvent e)
            {
                // Reads the stored direction, sorts, shows the icon for the direction just
                // applied, then flips the stored flag. Starting from TRUE, the first invocation
                // sorts ascending, shows ASCENDING and stores false; the next sorts descending.
                boolean ascending = ((Boolean) getValue(SORT_BY_ASCENDING_KEY)).booleanValue();
                sortOnkey(ascending);
                putValue(Action.SMALL_ICON,
                         new SortArrowIcon(ascending ? SortArrowIcon.ASCENDING : SortArrowIcon.DESCENDING,
                         -1));
                // Writes through the field rather than this. Both are the same object because the
                // field is assigned this instance.
                sortOnKeyAction.putValue(SORT_BY_ASCENDING_KEY,
                                         new Boolean(!ascending));
            }
        };
        // The initial icon is DESCENDING while the flag is TRUE, so the first invocation sorts
        // ascending and switches the icon.
        sortOnKeyAction.putValue(Action.SMALL_ICON,
                                 new SortArrowIcon(SortArrowIcon.DESCENDING,
                                                   -1));
        sortOnKeyAction.putValue(SORT_BY_ASCENDING_KEY,
                                 Boolean.TRUE);
        actions.add(sortOnKeyAction);

        queryAction = new AbstractAction("Query")
        {
            private static final long serialVersionUID = 6315885977366233626L;

            public void actionPerformed(final ActionEvent e)
            {
                launchQuery(true);
            }
        };
        // Ctrl+Enter triggers the query; the table's key listener ignores Enter with modifiers so
        // the two do not clash.
        queryAction.putValue(Action.ACCELERATOR_KEY,
                             KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                                                    InputEvent.CTRL_DOWN_MASK,
                                                    false));
        actions.add(queryAction);
        resetAction = new AbstractAction("Reset")
        {
            private static final long serialVersionUID = -66712853997495693L;

            public void actionPerformed(final ActionEvent e)
            {
                RplStatisticsControllerImpl.this.reset();
            }
        };
        actions.add(resetAction);
        // Only the actions in the list at this point get the desktop menu properties; copyAction
        // is added after the loop and does not get them from here.
        for (Action action : actions)
        {
            action.putValue("Desktop Menu",
                            DesktopMenu.ACTION);
            action.putValue("Action Publication Destination",
                            ActionPublicationDestination.MENU);
        }

        copyAction = new ChmiCopyAction()
        {
            private static final long serialVersionUID = 8551689406058754895L;

            public void actionPerformed(final ActionEvent e)
            {
                // Puts the selected rows, as tab-separated text from copy(), on the clipboard.
                putInClipboard(RplStatisticsControllerImpl.this.copy());
            }
        };
        actions.add(copyAction);
        view.getQueryButton().setAction(queryAction);
        view.getResetButton().setAction(resetAction);

        // All four popup actions attach to the table. The two data actions pass an extra true flag
        // that the sort and copy actions do not.
        registerPopupActionForComponent(showAdexpFpDataAction,
                                        view.getTable(), true);
        registerPopupActionForComponent(showIfpsFpDataAction,
                                        view.getTable(), true);
        registerPopupActionForComponent(sortOnKeyAction,
                                        view.getTable());
        registerPopupActionForComponent(copyAction,
                                        view.getTable());
    }

    public void toFront()
    {
        // The frame adapter is only created in doStateChanged on the NEW to RUNNING transition, so
        // before that this does nothing.
        if (getFrameAdapter() != null)
        {
            getFrameAdapter().toFront();
        }
    }

    public void displayStats(final List<RfpdStat> list)
    {
        // Replacing the content can drop the selection, so the enabled state is recomputed right
        // after.
        model.setContent(list);
        refreshViewState();
    }

    public void displayFlightPlanData(final Map<RfpdStat, String> flightPlanDataByStat)
    {
        // Opens one dialog per entry, one after another, in the map's iteration order; an empty
        // map shows nothing. Each title carries the formatted key of that entry's stat.
        for (Map.Entry<RfpdStat, String> entry : flightPlanDataByStat.entrySet())
        {
            JTextArea textArea = new JTextArea(35,
                                               50);
            textArea.setEditable(false);
            textArea.setText(entry.getValue());
            // Puts the caret at the start so the scroll pane opens at the top of the text rather
            // than at its end.
            textArea.setCaretPosition(0);
            textArea.setLineWrap(false);
            JScrollPane sp = new JScrollPane(textArea,
                                             JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // The scroll pane's preferred size fixes the dialog content at 500x300, whatever the
            // 35x50 size of the text area.
            sp.setPreferredSize(new Dimension(500,
                                              300));
            CHMIOptionPane.showOptionDialog(view,
                                            sp,
                                            "Flight Plan Data - " + FlightUtil.getRfpdKey(entry.getKey().getKey()),
                                            JOptionPane.DEFAULT_OPTION,
                                            JOptionPane.PLAIN_MESSAGE,
                                            null,
                                            null,
                                            null);
        }
    }

    private void consultFpData(final RplFormat format)
    {
        // Sends the table's current selection and the requested format to a foreground task under
        // the RpStat context.
        launchForegroundTask(new GetRplStatisticsFlightPlanDataTask(FlightControllerUtil.getContext(server,
                                                                                                    RplContext.RpStat),
                                                                    server,
                                                                    model.getSelection(),
                                                                    format));
    }

    private void sortOnkey(final boolean ascending)
    {
        // Clears any column sort and then applies one direction to columns 0 to 6, the key fields
        // Arcid, Adep, Ades, Eobt, From, Until and Days in the table model.
        final ChmiSortableTableModel.SortingOrder order = ascending ? ChmiSortableTableModel.SortingOrder.INC : ChmiSortableTableModel.SortingOrder.DEC;
        model.clearSorting();
        model.setSorting(0,
                         order);
        model.setSorting(1,
                         order);
        model.setSorting(2,
                         order);
        model.setSorting(3,
                         order);
        model.setSorting(4,
                         order);
        model.setSorting(5,
                         order);
        model.setSorting(6,
                         order);
    }

    /**
     * Returns null when AORO or AOA is invalid, when the criteria controller returns no key, or
     * when the user declines the empty-query warning. launchQuery treats null as a cancel. AORO is
     * checked first, so at most one error is shown.
     */
    private Rfpd getQuery(final boolean warnForLongQueries)
    {
        final String aoro = view.getAoroField().getText();
        final String aoa = view.getAoaField().getText();
        if (!selveria.cfmu.chmi.model.flight.FlightUtil.validateAoro(aoro))
        {
            notifyInvalidParameter("The AORO field does not contain a valid AORO pattern.");
            return null;
        }
        if (!selveria.cfmu.chmi.model.flight.FlightUtil.validateAoa(aoa))
        {
            notifyInvalidParameter("The AOA field does not contain a valid AOA pattern.");
            return null;
        }
        // A null key comes back with no message from this method; no query is built.
        final RfpdKey key = criteriaController.getQuery();
        if (key == null)
        {
            return null;
        }
        final Rfpd query = new Rfpd();
        query.setAircraftOperator(aoa);
        query.setAoro(aoro);
        query.setKey(key);
        query.setStatus(RplRfpdStatus.PROCESSED);
        // The warning needs every text criterion blank after trim and every day IGNORED. An
        // aircraft id of only spaces still counts as empty, while a single non-IGNORED day skips
        // the prompt.
        if (warnForLongQueries && (key.getAircraftId()
                                      .trim()
                                      .length() == 0) && (key.getAdep()
                                                             .trim()
                                                             .length() == 0) && (key.getAdes()
                                                                                    .trim()
                                                                                    .length() == 0) && (key.getFrom()
                                                                                                           .trim()
                                                                                                           .length() == 0) &&
                (key.getUntil()
                    .trim()
                    .length() == 0) &&
                (key.getEobt()
                    .trim()
                    .length() == 0) && (aoa.trim()
                                           .length() == 0) && (aoro.trim()
                                                                   .length() == 0) && (key.getDow()
                                                                                          .getMondaySelection() ==
                                                                                       DaySelection.IGNORED) && (key.getDow()
                                                                                                                    .getTuesdaySelection() ==
                                                                                                                 DaySelection.IGNORED) && (key.getDow()
                                                                                                                                              .getWednesdaySelection() ==
                                                                                                                                              DaySelection.IGNORED) && (key.getDow()
                                                                                                                                                                           .getThursdaySelection() ==
                                                                                                                                                                                           DaySelection.IGNORED) && (key.getDow()
                                                                                                                                                                                                                        .getFridaySelection() ==
                                                                                                                                                                                                                                           DaySelection.IGNORED) && (key.getDow()
                                                                                                                                                                                                                                                                        .getSaturdaySelection() ==
                                                                                                                                                                                                                                                                                                    DaySelection.IGNORED) &&
                (key.getDow()
                    .getSundaySelection() == DaySelection.IGNORED))
        {
            final PromptChoices choice = notifyMessage(MessageLevel.QUESTION,
                                                       "Question",
                                                       "Query Criteria Are Empty",
                                                       "This Query May Be VERY LONG.\nQUERY ANYWAY ?",
                                                       PromptOptions.YES_NO);
            // Only an OK answer lets the query go ahead; any other choice reports the cancellation
            // and returns null.
            if (choice != PromptChoices.OK)
            {
                showMessage("Action Cancelled!");
                return null;
            }
        }
        return query;
    }

    private void launchQuery(final boolean warnForLongQueries)
    {
        final Rfpd query = getQuery(warnForLongQueries);
        if (query != null)
        {
            // The selected item of the editable max-hit box is passed unchanged to the task, e.g.
            // the default 100.
            int maxHits = ((Integer) view.getMaxHitCbox()
                                         .getSelectedItem()).intValue();
            launchForegroundTask(new GetRplStatisticsTask(FlightControllerUtil.getContext(server,
                                                                                          RplContext.RpStat),
                                                          server,
                                                          query,
                                                          maxHits));
        }
    }

    private void notifyInvalidParameter(final String msg)
    {
        // Error prompt with an empty header line and an OK button only.
        notifyMessage(MessageLevel.ERROR,
                      "Error",
                      "",
                      msg,
                      PromptOptions.OK);
    }

    private void reset()
    {
        // Restores only the query fields; the table content and the max-hit choice stay as they
        // are.
        initQuery();
    }

    private String copy()
    {
        // Joins the selected rows' cells with tabs, the format copyAction puts on the clipboard.
        return model.selectionAsString("\t",
                                       false);
    }

    protected void doStateChanged(final UIControllerState previousUIState,
                                  final UIControllerState newUIState,
                                  final ControllerState previousState,
                                  final ControllerState newState)
    {
        // Only the NEW to RUNNING transition opens the frame and gives it the title and the action
        // list. A hit count is reported only if rows were already loaded, e.g. 42 rows shows
        // "Number of Hits: 42".
        if ((previousState == ControllerState.NEW) && (newState == ControllerState.RUNNING))
        {
            launchInFrame(FlightControllerUtil.getOwner(server));
            // getFrameAdapter is used unchecked here because launchInFrame has just run.
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(actions);
            int count = model.getRowCount();
            if (count > 0)
            {
                showMessage("Number of Hits: " + Integer.toString(count));
            }
        }
        // Runs on every transition, so leaving the active state disables the actions and marks the
        // frame as waiting.
        refreshViewState();
    }

    @Override
    public JComponent getView()
    {
        return view;
    }

    @Override
    public String getName()
    {
        // Used as the frame title, e.g. the application id followed by " - Statistics".
        return FlightUtil.getApplicationId(server) + " - Statistics";
    }

    private void refreshViewState()
    {
        // While inactive, the frame shows waiting and every action and field here is disabled.
        // While active, show data and copy also need at least one selected row; with 0 selected
        // only sort, query and reset are enabled.
        boolean active = isActive();
        if (getFrameAdapter() != null)
        {
            getFrameAdapter().setWaiting(!active);
        }
        int selectionCount = model.getTable().getSelectedRowCount();
        showAdexpFpDataAction.setEnabled(active && (selectionCount > 0));
        showIfpsFpDataAction.setEnabled(active && (selectionCount > 0));
        sortOnKeyAction.setEnabled(active);
        queryAction.setEnabled(active);
        resetAction.setEnabled(active);
        copyAction.setEnabled(active && (selectionCount > 0));
        view.getAoroField().setEnabled(active);
        view.getAoaField().setEnabled(active);
        view.getMaxHitCbox().setEnabled(active);
    }
}
