/*
 * Manages a catalog of Aoro warnings in a Swing window: a sortable table, an Aoro id field and a
 * message editor, plus actions that run refresh, create, modify and delete tasks against the RPL
 * server. Selecting rows fills the editor, and typing an id selects every row with that id. The
 * shared refreshing flag breaks the feedback loop between the table, field and editor listeners,
 * which would otherwise trigger each other. After each change, refreshViewState recomputes which
 * actions are enabled and which widgets are shown. The aoroIds list holds the ids from the last
 * displayed list and decides whether New or Modify is offered.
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
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.print.ExportService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.rpl.CreateAoroWarningsTask;
import selveria.cfmu.chmi.task.flight.rpl.DeleteAoroWarningsTask;
import selveria.cfmu.chmi.task.flight.rpl.GetAoroWarningsTask;
import selveria.cfmu.chmi.task.flight.rpl.UpdateAoroWarningsTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DocumentAdapter;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.flight.rpl.AoroWarningsPanel;
import selveria.cfmu.cua.domain.flight.rpl.AoroWarning;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main implementation of the Aoro Warning Controller.
 */
public class AoroWarningControllerImpl extends AbstractUIController<AoroWarningsControllerStub> implements AoroWarningsController
{

    private final RPLServer server;

    private final FlightAccessManager accessManager;

    /**
     * Actions handed to the desktop frame when the controller starts running; the Clear action is
     * deliberately not in this list.
     */
    private final List<Action> actions;

    /**
     * Ids of the warnings last passed to displayWarnings, checked with contains to tell whether
     * the typed id already exists.
     */
    private final List<String> aoroIds;

    private AoroWarningsPanel view;

    private AoroWarningsTableModel model;

    private Action exportAction;

    private Action refreshAction;

    private Action deleteAction;

    private Action newAction;

    private Action modifyAction;

    private Action copyAction;

    private Action printAction;

    private Action clearAction;

    /**
     * Normal editor text colour, read from preferences in applyPreferences.
     */
    private Color editorFg;

    /**
     * Editor text colour used while the message is longer than 240 characters.
     */
    private Color editorTooLongFg;

    /**
     * Re-entrancy guard: while true, the document listeners ignore text changes made by the code
     * itself.
     */
    private boolean refreshing;

    public AoroWarningControllerImpl(RPLServer aServer, FlightAccessManager aAccessManager)
    {
        server = aServer;
        accessManager = aAccessManager;
        actions = new ArrayList<Action>();
        aoroIds = new ArrayList<String>();
        refreshing = false;
        // The view must exist before initActions binds buttons, and the actions must exist before
        // refreshViewState enables them, so this order cannot change.
        initViewProperties();
        initActions();
        applyPreferences();
        refreshViewState();
    }

    private void initViewProperties()
    {
        view = new AoroWarningsPanel();
        ViewConfigurator.configureView(view, server);
        model = new AoroWarningsTableModel(view.getTable());
        // Sorts rows by the Aoro column (index 0) in increasing order.
        model.setSorting(0, ChmiSortableTableModel.SortingOrder.INC);
        view.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Any selection change, whether made by the user or by code, copies the selection
                // into the editor.
                tableSelectionChanged(model.getSelection());
            }
        });
        view.getTextArea().getDocument().addDocumentListener(new DocumentAdapter()
        {

            @Override
            protected void textChanged(String aNewText)
            {
                // Text set by tableSelectionChanged runs with the guard set, so only operator
                // typing recolours the text and refreshes state.
                if (!refreshing)
                {
                    refreshTextLengthAttributes();
                    refreshViewState();
                }
            }
        });
        view.getAoroTf().getDocument().addDocumentListener(new DocumentAdapter()
        {
            protected void textChanged(String newText)
            {
                if (!refreshing)
                {
                    // The id is trimmed, so " ABC " and "ABC" select the same rows.
                    aoroIdChangedByOperator(newText.trim());
                }

            }
        });

    }

    private void tableSelectionChanged(List<AoroWarning> aSelection)
    {
        // The previous guard value is saved and restored rather than reset to false, so nested
        // calls keep the outer call's guard.
        boolean wasRefreshing = refreshing;
        refreshing = true;
        String selectedAoroId;
        // Only a single selection has one message to show; no selection or several selected rows
        // leave the editor empty.
        if (aSelection.size() == 1)
        {
            AoroWarning aoroWarning = aSelection.get(0);
            selectedAoroId = aoroWarning.getAoroId();
            view.getTextArea().setText(aoroWarning.getMessage());
        }
        else
        {
            selectedAoroId = "";
            view.getTextArea().setText("");
        }

        refreshTextLengthAttributes();
        // When the selection came from aoroIdChangedByOperator, the id field is the document
        // currently notifying its listeners, and Swing rejects changes to it from inside that
        // notification; the operator's typed text is also kept this way.
        if (!wasRefreshing)
        {
            view.getAoroTf().setText(selectedAoroId);
        }
        refreshing = wasRefreshing;
        refreshViewState();
    }

    private void aoroIdChangedByOperator(String aoroId)
    {
        boolean wasRefreshing = refreshing;
        refreshing = true;
        // With the guard set, the selection events fired here update the editor but leave the id
        // field alone.
        model.selectWarningsForAoro(aoroId);
        refreshing = wasRefreshing;
        refreshViewState();
    }

    @Override
    protected PreferenceKey<?>[] getPreferencesOfInterest()
    {
        return new PreferenceKey[] { RPLPreferences.EDITOR_FOREGROUND_COLOR,
                RPLPreferences.EXCEEDS_240_CHARACTERS_ERROR_COLOR };
    }

    private void applyPreferences()
    {
        // Reads both colours, then recolours the current text at once so the change takes effect
        // without waiting for an edit.
        editorFg = PreferenceService.getValue(RPLPreferences.EDITOR_FOREGROUND_COLOR);
        editorTooLongFg = PreferenceService.getValue(RPLPreferences.EXCEEDS_240_CHARACTERS_ERROR_COLOR);
        refreshTextLengthAttributes();
    }

    private void initActions()
    {
        refreshAction = new AbstractAction("Refresh")
        {
            private static final long serialVersionUID = -516528872634133043L;

            public void actionPerformed(ActionEvent e)
            {
                refresh();
            }
        };
        // Ctrl+R triggers refresh.
        refreshAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
        actions.add(refreshAction);
        deleteAction = new AbstractAction("Delete")
        {

            private static final long serialVersionUID = -5546727031905032656L;

            public void actionPerformed(ActionEvent e)
            {
                delete();
            }
        };

        actions.add(deleteAction);
        newAction = new AbstractAction("New")
        {

            private static final long serialVersionUID = -2593031229609763799L;

            public void actionPerformed(ActionEvent e)
            {
                createNew();
            }
        };
        actions.add(newAction);
        modifyAction = new AbstractAction("Modify Individual")
        {

            private static final long serialVersionUID = -1937696760556031643L;

            public void actionPerformed(ActionEvent e)
            {
                modify();
            }
        };
        actions.add(modifyAction);

        // Only the four actions added so far get these menu keys; Export, Copy and Print are added
        // after the loop and are configured separately.
        for (Action action : actions)
        {
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        }
        exportAction = new AbstractAction("Export")
        {
            private static final long serialVersionUID = -86390855855377744L;

            public void actionPerformed(ActionEvent e)
            {
                export();
            }
        };
        exportAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        // Export is the one action published to both the menu and the toolbar.
        exportAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
        exportAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/export.gif"));
        exportAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
        // Ctrl+Shift+E triggers export.
        exportAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK
                        | ActionEvent.SHIFT_MASK));
        // Inserted at index 0 so Export comes first in the frame's action list.
        actions.add(0, exportAction);

        copyAction = new ChmiCopyAction()
        {

            private static final long serialVersionUID = 3584506535197447047L;

            public void actionPerformed(ActionEvent e)
            {
                putInClipboard(copy());
            }
        };
        actions.add(copyAction);

        printAction = new FlightPrintAction()
        {

            private static final long serialVersionUID = 9030905014090840969L;

            protected void print(String printerType, String fileName)
            {
                AoroWarningControllerImpl.this.print(printerType, AoroWarningControllerImpl.this.getName(), 0,
                                fileName, false);
            }
        };
        actions.add(printAction);

        clearAction = new AbstractAction("Clear")
        {

            private static final long serialVersionUID = -4236628292320993713L;

            public void actionPerformed(ActionEvent e)
            {
                clear();
            }
        };

        view.getNewButton().setAction(newAction);
        view.getClearButton().setAction(clearAction);
        view.getModifyButton().setAction(modifyAction);
        // Refresh, Delete and Copy appear in the table's popup menu, and Export appears in the
        // popup of the whole panel.
        registerPopupActionForComponent(refreshAction, view.getTable(), true);
        registerPopupActionForComponent(deleteAction, view.getTable(), true);
        registerPopupActionForComponent(copyAction, view.getTable(), true);
        registerPopupActionForComponent(exportAction, view, true);

    }

    private void clear()
    {
        // Clearing a non-empty selection fires the selection listener, which empties the editor.
        // With nothing selected, no event fires, so the empty-selection path is called directly to
        // clear the id field and the message.
        if (model.getTable().getSelectedRowCount() > 0)
        {
            model.getTable().clearSelection();
        }
        else
        {
            tableSelectionChanged(new ArrayList<AoroWarning>());
        }
    }

    private void createNew()
    {
        // The id is trimmed but the message is kept as typed.
        String aoro = view.getAoroTf().getText().trim();
        String message = view.getTextArea().getText();
        AoroWarning newWarning = new AoroWarning();
        newWarning.setAoroId(aoro);
        newWarning.setMessage(message);

        AbstractTask<Object> task = new CreateAoroWarningsTask(FlightControllerUtil.getContext(server,
                                                                                               RplContext.AoroWarn),
                                                               server, newWarning);
        launchForegroundTask(task);
    }

    private void modify()
    {
        // The current editor text is applied to every selected warning, which is how "Modify
        // Selection" updates several warnings at once.
        AbstractTask<Object> task = new UpdateAoroWarningsTask(FlightControllerUtil.getContext(server,
                                                                                               RplContext.AoroWarn),
                                                               server, model.getSelection(),
                                                               view.getTextArea().getText());
        launchForegroundTask(task);

    }

    private String copy()
    {
        // Selected rows are joined with tab separators so they paste as columns into a
        // spreadsheet.
        return model.selectionAsString("\t", false);
    }

    private void delete()
    {
        AbstractTask<Object> task = new DeleteAoroWarningsTask(FlightControllerUtil.getContext(server,
                                                                                               RplContext.AoroWarn),
                                                               server, model.getSelection());
        launchForegroundTask(task);
    }

    private void refresh()
    {
        AbstractTask<List<AoroWarning>> task = new GetAoroWarningsTask(FlightControllerUtil.getContext(server,
                                                                                                       RplContext.AoroWarn),
                                                                       server);
        launchForegroundTask(task);
    }

    private void export()
    {
        String separator = PreferenceService.getValue(CommonPreferences.SEPARATOR_CHAR);
        if (StringUtil.isNotEmpty(separator))
        {
            // Only the first character of the preference is used, for example ";;" becomes ";".
            if (separator.length() > 1)
            {
                separator = separator.substring(0, 1);
            }
            ExportService aExportService = new ExportService(separator);
            if (aExportService.canPrint())
            {
                // The export service is closed only after a successful canPrint check and print.
                doPrint(aExportService);
                aExportService.close();
            }
        }
        else
        {
            throw new IllegalArgumentException("separator was NULL or empty");
        }

    }

    private void refreshTextLengthAttributes()
    {

        // The limit is strict: a 240-character message is accepted, and 241 characters switches
        // the colour and shows the warning.
        if (view.getTextArea().getDocument().getLength() > 240)
        {
            view.getTextArea().setForeground(editorTooLongFg);
            showMessage("Text Exceeds 240 Characters!");
        }
        else
        {
            view.getTextArea().setForeground(editorFg);
            showMessage("");
        }
    }

    @Override
    protected void doPrint(IPrintService printService)
    {
        // Row index -1 is passed to rowAsStringArray, and its result is used as the names argument
        // of print.
        String[] name = model.rowAsStringArray(-1);
        // The content array is column-major, indexed as content[column][row]; for example, 3
        // columns and 2 rows give content[3][2].
        String[][] content = new String[model.getColumnCount()][model.getTable().getRowCount()];
        for (int i = 0; i < model.getRowCount(); i++)
        {
            String[] tmpContent = model.rowAsStringArray(i);
            for (int j = 0; j < tmpContent.length; j++)
            {
                content[j][i] = tmpContent[j];
            }
        }
        printService.print(content, name);
    }

    private void refreshViewState()
    {
        boolean active = isActive();
        // The frame adapter is null before the controller runs, so the waiting cursor is only set
        // once a frame exists.
        if (getFrameAdapter() != null)
        {
            getFrameAdapter().setWaiting(!active);
        }
        boolean wasRefreshing = refreshing;
        // Holds the guard while widgets are changed, so any document events raised meanwhile are
        // ignored by the listeners.
        refreshing = true;
        String aoro = view.getAoroTf().getText().trim();
        String msg = view.getTextArea().getText();
        int rowCount = model.getTable().getRowCount();
        int selectedRowCount = model.getTable().getSelectedRowCount();
        boolean canEdit = accessManager.hasAccessTo_AoroWarningsManagement(server);
        boolean aoroInTable = aoroIds.contains(aoro);
        boolean textTooLong = msg.length() > 240;
        // New requires a non-empty id that is not in the catalog yet, a non-empty message and at
        // most 240 characters.
        boolean readyToCreate = aoro.length() > 0 && msg.length() > 0 && !aoroInTable && !textTooLong;
        // With one row selected, the message must be non-empty and differ from the stored one; for
        // example, an editor still showing the stored "X" keeps Modify disabled. With several rows
        // selected, any non-empty message of at most 240 characters is enough.
        boolean readyToModify = !textTooLong
                && (selectedRowCount == 1 && msg.length() > 0
                        && !model.getSelection().get(0).getMessage().equals(msg) || selectedRowCount > 1
                        && msg.length() > 0);

        exportAction.setEnabled(active && rowCount > 0);
        refreshAction.setEnabled(active);
        deleteAction.setEnabled(active && canEdit && selectedRowCount > 0);
        newAction.setEnabled(active && canEdit && readyToCreate);
        modifyAction.setEnabled(active && canEdit && readyToModify);
        copyAction.setEnabled(active && selectedRowCount > 0);
        printAction.setEnabled(active && rowCount > 0);
        clearAction.setEnabled(active);
        // Users without Aoro warnings management access see no edit buttons, and the editor and id
        // field stay read-only.
        view.getButtonPanel().setVisible(canEdit);
        view.getTextArea().setEditable(active && canEdit);
        view.getMultipleTf().setVisible(model.getTable().getSelectedRowCount() > 1);
        view.getAoroTf().setVisible(model.getTable().getSelectedRowCount() <= 1);
        view.getAoroTf().setEditable(active && canEdit);
        // The Modify and New button conditions are exact complements, so exactly one of the two
        // buttons is visible at a time.
        view.getModifyButton().setVisible(aoroInTable || selectedRowCount > 1);
        view.getNewButton().setVisible(!aoroInTable && selectedRowCount <= 1);
        // The label follows the selection: exactly one row gives "Modify Individual", and zero or
        // several rows give "Modify Selection".
        modifyAction.putValue(Action.NAME, model.getTable().getSelectedRowCount() == 1 ? "Modify Individual"
                : "Modify Selection");
        refreshing = wasRefreshing;
    }

    @Override
    public void displayWarnings(List<AoroWarning> aoroWarnings)
    {
        // Rebuilds the id index from scratch, so ids from earlier lists do not linger; a duplicate
        // id is stored twice, which is harmless for contains.
        aoroIds.clear();
        for (AoroWarning aoroWarning : aoroWarnings)
        {
            aoroIds.add(aoroWarning.getAoroId());
        }
        model.setContent(aoroWarnings);
        refreshViewState();
    }

    public JComponent getView()
    {
        return view;
    }

    @Override
    protected void stateChanged(UIControllerState aPreviousUIState, UIControllerState aNewUIState,
            ControllerState aPreviousState, ControllerState aNewState)
    {
        // Only the first transition, from NEW to RUNNING, opens the frame, installs the actions
        // and loads the catalog; every transition recomputes view state.
        if (aPreviousState == ControllerState.NEW && aNewState == ControllerState.RUNNING)
        {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(actions);
            refresh();
        }
        refreshViewState();
    }

    @Override
    public String getName()
    {
        // Used both as the frame title and as the job name passed to print.
        return FlightUtil.getApplicationId(server) + " - Aoro Warnings Catalog";
    }

    @Override
    public void toFront()
    {
        // Does nothing until the frame has been created in stateChanged.
        if (getFrameAdapter() != null)
        {
            getFrameAdapter().toFront();
        }
    }

}
