/*
 * Builds a window for querying the reprocessor log of an RPL server and inspecting its entries. A
 * child criteria controller supplies the RfpdKey, and the status and max-hit combo boxes complete
 * the query. The Query action launches a foreground GetReprocessorLogsTask, and summary lists
 * delivered to displayLogs fill the sortable table. Selecting exactly one row enables Show Detail,
 * which launches GetReprocessorLogDetailsTask, and each detail delivered to displayLogDetails
 * opens its own dialog. refreshViewState is the single place that enables or disables actions and
 * combo boxes, from the controller's active flag and the table selection count, and it runs on
 * every selection or state change.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.ComboBoxEnumModel;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.DaysOfTheWeekFormat;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.flight.rpl.GetReprocessorLogDetailsTask;
import selveria.cfmu.chmi.task.flight.rpl.GetReprocessorLogsTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.EditableComboBoxModel;
import selveria.cfmu.chmi.view.flight.MaxHitFormat;
import selveria.cfmu.chmi.view.flight.editor.MaxHitEditor;
import selveria.cfmu.chmi.view.flight.renderer.ListCellFormatRenderer;
import selveria.cfmu.chmi.view.flight.rpl.ReprocessorLogPanel;
import selveria.cfmu.cua.domain.flight.rpl.DaySelection;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RplLogDetail;
import selveria.cfmu.cua.domain.flight.rpl.RplLogSummary;
import selveria.cfmu.cua.domain.flight.rpl.RplReprocessStatus;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * 
 * Presentation of Reprocessor Log.
 *
 */
public class ReprocessorLogControllerImpl extends
        AbstractComposedUIController<ReprocessorLogControllerStub, RplQueryCriteriaControllerImpl>
        implements ReprocessorLogController
{
    /**
     * Shared by all instances and used only to print a detail's creation date in the detail
     * dialog.
     */
    private static final DateTimeFormat dateFormat = new DateTimeFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Renders the days of operation of a detail's key as text in the detail dialog.
     */
    private static final DaysOfTheWeekFormat dayFormat = new DaysOfTheWeekFormat();

    /**
     * Passed to view configuration, to both tasks' contexts, to the frame owner lookup and to the
     * window name.
     */
    private final RPLServer server;
    private ReprocessorLogPanel view;
    private ReprocessorLogTableModel model;
    private ComboBoxEnumModel<RplReprocessStatus> statusModel;

    // ui actions
    private final RplQueryCriteriaControllerImpl criteriaController;
    /**
     * Actions handed to the frame in doStateChanged: Show Detail, Query and Copy, in that order.
     * Reset is not in it and is reached only through its button.
     */
    private final List<Action> actions;
    private Action queryAction;
    private Action showDetailAction;
    private Action resetAction;
    private Action copyAction;

    /**
     * The order matters: initViewProperties creates the view and statusModel, initActions binds
     * buttons on that view, and initQuery then writes into statusModel and the criteria
     * controller.
     */
    public ReprocessorLogControllerImpl(RPLServer server)
    {
        this.server = server;
        this.criteriaController = new RplQueryCriteriaControllerImpl(true);
        this.actions = new ArrayList<Action>();
        registerChildController(criteriaController, true);
        initViewProperties();
        initActions();
        initQuery();
    }

    private void initViewProperties()
    {
        this.view = new ReprocessorLogPanel();
        ViewConfigurator.configureView(view, server);

        // criteria
        view.getCriteriaPanel().add(criteriaController.getView(), BorderLayout.CENTER);

        // log table
        this.model = new ReprocessorLogTableModel(view.getTable());
        // Initial sort is ascending on column 0, which the table model fills with the aircraft id.
        model.setSorting(0, ChmiSortableTableModel.SortingOrder.INC);

        view.getTable().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Every selection change re-evaluates enablement, so Show Detail follows a single-row
        // selection and Copy follows a non-empty one.
        view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                refreshViewState();
            }
        });
        view.getTable().addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // A double-click reuses the Show Detail action's guard, so it does nothing unless
                // the controller is active and exactly one row is selected.
                if (e.getClickCount() == 2 && showDetailAction.isEnabled())
                {
                    showDetails();
                    e.consume();
                }
            }
        });

        // status combo box
        this.statusModel = new ComboBoxEnumModel<RplReprocessStatus>(new RplReprocessStatus[] {
                RplReprocessStatus.EXCEPTION_STATUS, RplReprocessStatus.INACTIVE, RplReprocessStatus.INVALID,
                RplReprocessStatus.UNCHANGED, RplReprocessStatus.UPDATED });

        // The combo offers only the five statuses listed above and is not editable, so getQuery
        // always reads one of them.
        view.getStatusCbox().setModel(statusModel);
        view.getStatusCbox().setEditable(false);

        // Max hit
        view.getMaxHitCbox().setModel(
                new EditableComboBoxModel<Integer>(new Integer[] { new Integer(5), new Integer(100), new Integer(-1) }));
        view.getMaxHitCbox().setRenderer(new ListCellFormatRenderer(new MaxHitFormat()));
        view.getMaxHitCbox().setEditor(new MaxHitEditor());
        view.getMaxHitCbox().setEditable(true);
        // Default limit of 100. launchQuery unboxes the selected item as an Integer.
        view.getMaxHitCbox().setSelectedItem(new Integer(100));
    }

    /**
     * Builds the default query: status INVALID, every text field of the key empty, and every
     * weekday IGNORED. It runs at construction and again on Reset.
     */
    private void initQuery()
    {
        RplLogSummary query = new RplLogSummary();
        query.setStatus(RplReprocessStatus.INVALID);
        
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
     * Splits a query between the two editors: the status goes to the combo and the key goes to the
     * criteria controller.
     */
    private void setQuery(RplLogSummary query)
    {
        statusModel.setSelectedItem(query.getStatus());
        criteriaController.setQuery(query.getKey());
    }

    private void initActions()
    {
        showDetailAction = new AbstractAction("Show Detail")
        {
            private static final long serialVersionUID = 7361092119273134792L;

            public void actionPerformed(ActionEvent e)
            {
                showDetails();
            }
        };
        actions.add(showDetailAction);

        queryAction = new AbstractAction("Query")
        {
            private static final long serialVersionUID = -2123282193492845397L;

            public void actionPerformed(ActionEvent e)
            {
                launchQuery();
            }
        };
        // Ctrl+Enter triggers Query.
        queryAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK,
                false));
        actions.add(queryAction);

        // Tags only the actions already in the list, Show Detail and Query, for the desktop menu.
        // Copy is added afterwards and does not get these properties.
        for (Action action : actions)
        {
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        }

        resetAction = new AbstractAction("Reset")
        {
            private static final long serialVersionUID = -4865803941754778883L;

            public void actionPerformed(ActionEvent e)
            {
                reset();
            }
        };
        // Copies the selected rows as tab-separated text.
        copyAction = new ChmiCopyAction()
        {
            private static final long serialVersionUID = 2207603471933035993L;

            public void actionPerformed(ActionEvent e)
            {
                putInClipboard(copy());
            }
        };
        actions.add(copyAction);

        view.getQueryButton().setAction(queryAction);
        view.getResetButton().setAction(resetAction);

        // popup menu
        registerPopupActionForComponent(showDetailAction, view.getTable());
        // The popup on the criteria panel offers Query, and the popup on the table offers Show
        // Detail and Copy.
        registerPopupActionForComponent(queryAction, view.getCriteriaPanel());
        registerPopupActionForComponent(copyAction, view.getTable());
    }

    /**
     * Replaces the whole table content with the new summaries and then recomputes enablement
     * against the new rows.
     */
    public void displayLogs(List<RplLogSummary> list)
    {
        model.setContent(list);
        refreshViewState();
    }

    /**
     * Opens one dialog per detail, in list order. An empty list opens nothing.
     */
    public void displayLogDetails(List<RplLogDetail> details)
    {
        for (RplLogDetail detail : details)
        {
            String date = "";

            CHMIOptionPane.showOptionDialog(view, createDetailPanel(detail), "Reprocessor Log - Run From " + date
                    + " - Details", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, null, null);
        }
    }

    /**
     * Builds a two-column form. The west and east panels are one-column grids, so a label and its
     * value are paired only by insertion order. Both sides add 11 rows, and adding or removing a
     * row on one side alone misaligns every row after it.
     */
    private static JPanel createDetailPanel(RplLogDetail detail)
    {
        JPanel panel = new JPanel(new BorderLayout(6, 6));

        JPanel labels = new JPanel(new GridLayout(0, 1));
        panel.add(labels, BorderLayout.WEST);
        labels.add(createBoldLabel("Rpl Status"));
        labels.add(createBoldLabel("Rfpd Id"));
        labels.add(createBoldLabel("Created"));
        labels.add(createBoldLabel("Aircraft Id"));
        labels.add(createBoldLabel("Adep"));
        labels.add(createBoldLabel("Ades"));
        labels.add(createBoldLabel("Eobt"));
        labels.add(createBoldLabel("Valid From"));
        labels.add(createBoldLabel("Valid Until"));
        labels.add(createBoldLabel("Days Of Operation"));
        labels.add(createBoldLabel("Additional Information"));

        JPanel values = new JPanel(new GridLayout(0, 1));
        panel.add(values, BorderLayout.EAST);
        // The status and all key fields come from the detail's summary. Only the id, creation date
        // and additional info are read from the detail itself.
        values.add(new JLabel(detail.getSummary().getStatus().toString()));
        values.add(new JLabel(detail.getId()));
        // Printed with the yyyy/MM/dd HH:mm:ss pattern.
        values.add(new JLabel(dateFormat.format(detail.getCreationDate())));
        values.add(new JLabel(detail.getSummary().getKey().getAircraftId()));
        values.add(new JLabel(detail.getSummary().getKey().getAdep()));
        values.add(new JLabel(detail.getSummary().getKey().getAdes()));
        values.add(new JLabel(detail.getSummary().getKey().getEobt())); 
        values.add(new JLabel(detail.getSummary().getKey().getFrom()));
        values.add(new JLabel(detail.getSummary().getKey().getUntil()));
        // Converted to text by the same DaysOfTheWeekFormat type that the table uses.
        values.add(new JLabel(dayFormat.format(detail.getSummary().getKey().getDow())));
        values.add(new JLabel(detail.getAdditionalInfo()));

        return panel;
    }

    private static JLabel createBoldLabel(String text)
    {
        JLabel label = new JLabel(text);
        // Derives the bold font from the label's own default, so its family and size stay as they
        // were.
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }

    /**
     * Passes the table's current selection to the task. The action that calls this is enabled only
     * with exactly one selected row.
     */
    private void showDetails()
    {
        launchForegroundTask(new GetReprocessorLogDetailsTask(FlightControllerUtil.getContext(server,
                RplContext.Reproc), server, model.getSelection()));
    }

    /**
     * Combines the criteria key with the selected status. It returns null when the criteria
     * controller yields no key, and launchQuery then launches nothing.
     */
    private RplLogSummary getQuery()
    {
        RfpdKey key = criteriaController.getQuery();
        if (key == null)
        {
            return null;
        }

        RplLogSummary query = new RplLogSummary();
        query.setKey(key);
        query.setStatus(statusModel.getSelectedItem());
        return query;
    }

    private void launchQuery()
    {
        RplLogSummary query = getQuery();
        if (query != null)
        {
            // The limit is read at launch time, so an edited value counts only once the combo's
            // selected item holds it.
            int maxHits = (Integer) view.getMaxHitCbox().getSelectedItem();
            launchForegroundTask(new GetReprocessorLogsTask(FlightControllerUtil.getContext(server,
                    RplContext.Reproc), server, query, maxHits));
        }
    }

    /**
     * Restores only the default criteria and status. The max-hit value and the table content are
     * left as they are.
     */
    private void reset()
    {
        initQuery();
    }

    private String copy()
    {
        return model.selectionAsString("\t", false);
    }

    /**
     * On the first transition from NEW to RUNNING, the controller opens in a frame owned by the
     * server's owner window and gives that frame its title and action list. Every state change,
     * including that one, then refreshes enablement.
     */
    protected void doStateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState)
    {
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING)
        {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(actions);
        }
        refreshViewState();
    }

    public JComponent getView()
    {
        return view;
    }

    public String getName()
    {
        // Used as the frame title when the window first opens.
        return FlightUtil.getApplicationId(server) + " - Reprocessor Log - Run From";
    }

    /**
     * Example: active with three rows selected enables Query, Reset and Copy but disables Show
     * Detail. While inactive, everything here is disabled and the frame, if one exists, is shown
     * as waiting.
     */
    private void refreshViewState()
    {
        boolean active = isActive();
        if (getFrameAdapter() != null)
        {
            getFrameAdapter().setWaiting(!active);
        }

        int selectionCount = model.getTable().getSelectedRowCount();
        queryAction.setEnabled(active);
        showDetailAction.setEnabled(active && (selectionCount == 1));
        resetAction.setEnabled(active);
        copyAction.setEnabled(active && (selectionCount > 0));

        view.getStatusCbox().setEnabled(active);
        view.getMaxHitCbox().setEnabled(active);
    }
}
