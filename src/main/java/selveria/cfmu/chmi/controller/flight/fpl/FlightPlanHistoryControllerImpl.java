/*
 * Shows the processing history of one flight plan message in a table plus a detail text area, and
 * offers copy, print, consult and create-by-copy actions on it. The constructor builds the panel
 * and actions and shows an empty history; when the controller first goes from NEW to RUNNING it
 * opens its frame and launches a task to fetch the history for the summary. Table selection and
 * focus feed the text area and the enabled state of every action. The create-by-copy action
 * launches a second task and completes through the task status callback when that task finishes
 * successfully.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.fpl.GetFPHistoryTask;
import selveria.cfmu.chmi.task.flight.fpl.GetOriginalFplMessageTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.flightPlanHistory.FlightPlanHistoryPanel;
import selveria.cfmu.chmi.view.flightPlanHistory.FlightPlanHistoryTableModel;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.AddressType;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;
import selveria.cfmu.cua.domain.flight.ifps.FplHistory;
import selveria.cfmu.cua.domain.flight.ifps.FplHistoryInfo;
import selveria.cfmu.cua.domain.flight.ifps.FplIdentifier;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfMessagesKey;
import selveria.cfmu.cua.domain.flight.ifps.IfpsIdKind;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageErrorFlag;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

public class FlightPlanHistoryControllerImpl extends AbstractUIController<FlightPlanHistoryControllerStub> implements FlightPlanHistoryController {
    /**
     * Minimum widths applied by column index, so the table must have at least seven columns when
     * the view is built.
     */
    private static final int[] COL_WIDTHS = {110, 110, 60, 30, 30, 70, 160};
    private FplHistory history;
    private FlightPlanHistoryTableModel model;
    private FlightPlanHistoryPanel view;
    private final FlightPlanEditionControllerStub fpEditionStub;
    private final FPServer server;
    private final MessageSummary summary;
    private Action copyAction;
    private Action printAction;
    private Action consultOriginalMessagesAction;
    private Action createByCopyAction;
    private Action printSelectedAction;
    private Action printAllAction;
    /**
     * Tracks whether the text area (true) or the table (false) last gained focus; copy reads it to
     * pick between selected text and selected rows.
     */
    private boolean textHasFocus;
    /**
     * Set by each print action just before printing so doPrint knows whether to emit every row or
     * only the selected ones.
     */
    private boolean printAll;
    /**
     * Every action created in initActions, in creation order; it is installed on the frame and
     * disabled as a whole when the controller is inactive.
     */
    private final List<Action> actions;
    private final Format filingTimeFormat = new DateTimeFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Blank detail prepared by createByCopy and handed to the edition controller once the matching
     * task succeeds.
     */
    private MessageDetail messageDetail;
    /**
     * Id of the most recent original-message task; a newer launch replaces it, so only the latest
     * task's success triggers the copy.
     */
    private long getOriginalFplMessageTaskId;

    public FlightPlanHistoryControllerImpl(final FPServer server,
                                           final FlightPlanEditionControllerStub fpEditionStub,
                                           final MessageSummary summary) {
        this.server = server;
        this.fpEditionStub = fpEditionStub;
        this.summary = summary;
        this.actions = new ArrayList<Action>();
        this.textHasFocus = true;
        this.printAll = false;
        // The view and model must exist before initActions registers popups on them and before
        // displayFPHistory refreshes them.
        initViewProperties();
        initActions();
        // Starts with an empty table, empty header and all actions in their initial enabled state
        // until the history query answers.
        displayFPHistory(null);
    }

    /**
     * Replaces the shown history: the table is re-sorted and refilled with the first row selected,
     * the text area shows that row's detail, then focus goes to the text area and the action
     * states are recomputed.
     */
    public void displayFPHistory(FplHistory fplHistory) {
        history = fplHistory;
        refreshTableContent();
        refreshTextAreaContent();
        view.getTextArea().requestFocusInWindow();
        refreshViewState();
    }

    @Override
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        return new PreferenceKey<?>[]{FPLPreferences.PROBABLE_EVENT_COLOR};
    }

    @Override
    protected <T> void handlePreferenceEvent(final PreferenceKey<T> id, final T oldValue, final T newValue) {
        // Any change of a watched preference reapplies every colour, not only the one that
        // changed.
        applyPreferences();
    }

    /**
     * The selection background follows the common focus colour, although only the probable event
     * colour is subscribed to, so the selection colour is refreshed only when the probable event
     * colour changes.
     */
    private void applyPreferences() {
        Color probableEventColor = PreferenceService.getValue(FPLPreferences.PROBABLE_EVENT_COLOR);
        view.getTable().setSelectionBackground(PreferenceService.getValue(CommonPreferences.FOCUS_BACKGROUND_COLOR));
        view.getTable().setSelectionForeground(Color.BLACK);
        model.setColors(probableEventColor);
    }

    private void initActions() {
        printAction = new FlightPrintAction() {
            private static final long serialVersionUID = 56575323394978337L;

            // Prints the selected rows to the printer type and file chosen through the inherited
            // print action.
            protected void print(final String printerType, final String fileName) {
                printAll = false;
                FlightPlanHistoryControllerImpl.this.print(printerType, getTitle(), 0, fileName,
                                false);
            }
        };
        actions.add(printAction);

        copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = -7417575048691895199L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Copies either the text area or the selected rows, depending on which component
                // last had focus.
                putInClipboard(copy());
            }
        };
        actions.add(copyAction);

        printSelectedAction = new AbstractAction("Print Selected") {
            private static final long serialVersionUID = -3664195959540184050L;

            public void actionPerformed(final ActionEvent e) {
                printAll = false;
                FlightPlanHistoryControllerImpl.this.print("-screen", getTitle(), 0, null, false);
            }
        };
        printSelectedAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        printSelectedAction.putValue("Action Publication Destination",
                                     ActionPublicationDestination.MENU_AND_TOOLBAR);
        printSelectedAction.putValue(Action.SHORT_DESCRIPTION, "Print Selected");
        printSelectedAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/print_selected.gif"));
        actions.add(printSelectedAction);

        printAllAction = new AbstractAction("Print All") {
            private static final long serialVersionUID = 3252124543042428146L;

            public void actionPerformed(final ActionEvent e) {
                // Set before printing so doPrint walks the model's full original content instead
                // of the table selection.
                printAll = true;
                FlightPlanHistoryControllerImpl.this.print("-screen", getTitle(), 0, null, false);
            }
        };
        printAllAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        printAllAction.putValue("Action Publication Destination",
                                ActionPublicationDestination.MENU_AND_TOOLBAR);
        printAllAction.putValue(Action.SHORT_DESCRIPTION, "Print All");
        printAllAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/print_all.gif"));
        actions.add(printAllAction);

        consultOriginalMessagesAction = new AbstractAction("Consult Original Messages") {
            private static final long serialVersionUID = 8832571479011380549L;

            public void actionPerformed(final ActionEvent e) {
                consultOriginalMessages();
            }
        };
        consultOriginalMessagesAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        consultOriginalMessagesAction.putValue("Action Publication Destination",
                                               ActionPublicationDestination.MENU);
        actions.add(consultOriginalMessagesAction);

        createByCopyAction = new AbstractAction("Create FPL by copy from original message") {
            private static final long serialVersionUID = 3889078466690019152L;

            public void actionPerformed(final ActionEvent e) {
                createByCopy();
            }
        };
        createByCopyAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        createByCopyAction.putValue("Action Publication Destination",
                                    ActionPublicationDestination.MENU);
        actions.add(createByCopyAction);

        // Copy is offered on both the table and the text area; the other actions are offered on
        // the whole panel.
        registerPopupActionForComponent(copyAction, view.getTable(), true);
        registerPopupActionForComponent(copyAction, view.getTextArea(), true);
        registerPopupActionForComponent(consultOriginalMessagesAction, view, true);
        registerPopupActionForComponent(createByCopyAction, view, true);
        registerPopupActionForComponent(printSelectedAction, view, true);
        registerPopupActionForComponent(printAllAction, view, true);
    }

    @Override
    protected void doPrint(final IPrintService printService) {
        if (history == null) {
            return;
        }

        List<FplHistoryInfo> toPrint = printAll ? model.getOriginalContent() : getSelection();

        String space = "      ";
        for (int i = 0; i < toPrint.size(); i++) {
            printService.print(filingTimeFormat.format(toPrint.get(i).getTimeStamp()));
            printService.print(space);
            printService.print(toPrint.get(i).getCheckPoint());
            printService.print(space);
            printService.print(toPrint.get(i).getMode());
            printService.print(space);
            printService.print(toPrint.get(i).getMsgIn());
            printService.print(space);
            printService.print(toPrint.get(i).getMsgOut());
            printService.print(space);
            for (int ii = 0; ii < toPrint.get(i).getAddresses().length; ii++) {
                printService.print(toPrint.get(i).getAddresses()[ii]);
                if (toPrint.get(i).getAddresses().length > 0 && ii < toPrint.get(i).getAddresses().length - 1) {
                    printService.print(", ");
                }
            }
            printService.print(space);
            printService.print(toPrint.get(i).getName());
            printService.newLine();
            printService.newLine();
            printService.print(toPrint.get(i).getDetail());
            if (toPrint.get(i).getManualTreatment() != null) {
                printService.newLine();
                printService.print(toPrint.get(i).getManualTreatment());
            }

            printService.newLine();
            printService.newLine();
            printService.newLine();
            printService.newLine();
            printService.newLine();
        }
    }

    private String copyTable() {
        return model.selectionAsString("\t", false);
    }

    private String copyText() {
        String selectedText = view.getTextArea().getSelectedText();
        return (selectedText != null ? selectedText : view.getTextArea().getText());
    }

    private String copy() {
        // Copies the selected text, or the whole text when none is selected, if the text area had
        // focus last; otherwise the selected rows as tab-separated text.
        return (textHasFocus ? copyText() : copyTable());
    }

    /**
     * Builds a blank detail without format, errors or FPD key around a copy of the summary, with
     * an empty group id and an AFTN originator, then asks the server for the original message. The
     * identifier is the IFPL id when it is non-blank, otherwise the EFPM id; with neither the
     * error is logged and no task starts.
     */
    private void createByCopy() {
        MessageSummary msgSummary = summary.copy();
        MessageDetail detail = new MessageDetail();
        detail.setFormat(FlightPlanFormat.NONE);
        detail.setErrors(new MessageError[0]);
        detail.setErrorFlags(new MessageErrorFlag[0]);
        detail.setFpdKey(null);
        detail.setMessageSummary(msgSummary);
        GroupOfMessagesKey groupKey = new GroupOfMessagesKey();
        groupKey.setGroupId("");
        msgSummary.setGroupKey(groupKey);
        msgSummary.getOriginator().setAddressType(AddressType.AFTN);

        FplIdentifier fplId = new FplIdentifier();
        if (summary.getIFplId() != null && summary.getIFplId().trim().length() > 0) {
            fplId.setIdentifier(summary.getIFplId());
            fplId.setKind(IfpsIdKind.FpdId);
        }
        else {
            if (summary.getEfpmId() != null) {
                fplId.setIdentifier(summary.getEfpmId());
                fplId.setKind(IfpsIdKind.EfpmId);
            }
            else {
                Logger.getLogger(DesktopManager.class)
                        .error("Unable to copy from original message because the flight plan has no usable ID");
                return;
            }
        }

        // The detail and task id are stored so processTaskStatusChanged can recognise this task's
        // completion and pass the detail on.
        messageDetail = detail;
        getOriginalFplMessageTaskId = launchForegroundTask((AbstractTask) new GetOriginalFplMessageTask(FlightControllerUtil.getContext(server,
                                                                                                                        FplContext.FPHistory),
                                                                                         server,
                                                                                         fplId,
                                                                                         detail));
    }

    /**
     * Second step of create-by-copy, run after the original message task succeeds; it opens the
     * edition controller with the prepared detail.
     */
    private void createByCopy(final MessageDetail detail) {
        fpEditionStub.createCopyFpl(null, detail);
    }

    private void consultOriginalMessages() {
        // Uses the IFPL id only; refreshViewState keeps this action disabled while that id is null
        // or blank.
        fpEditionStub.showOriginalMessages(summary.getIFplId());
    }

    private void initViewProperties() {
        view = new FlightPlanHistoryPanel();
        model = new FlightPlanHistoryTableModel(view.getTable());
        for (int i = 0; i < COL_WIDTHS.length; i++) {
            view.getTable().getColumnModel().getColumn(i).setMinWidth(COL_WIDTHS[i]);
        }

        view.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Every selection change re-renders the detail of the first selected row and recomputes
        // which actions are enabled.
        view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent e) {
                refreshTextAreaContent();
                refreshViewState();
            }
        });
        view.getTable().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent e) {
                textHasFocus = false;
                refreshViewState();
            }
        });
        view.getTextArea().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent e) {
                textHasFocus = true;
                refreshViewState();
            }
        });

        // Colours are applied once here because preference events only arrive after a change.
        applyPreferences();

        ViewConfigurator.configureView(view, server);
    }

    /**
     * Converts the selected visible row indices to model entries, so the result follows the
     * table's on-screen row order rather than raw model order.
     */
    private List<FplHistoryInfo> getSelection() {
        List<FplHistoryInfo> selection = new ArrayList<FplHistoryInfo>();

        for (int row : view.getTable().getSelectedRows()) {
            selection.add(model.getObjectAtVisibleRow(row));
        }

        return selection;
    }

    private void refreshTableContent() {
        // The array returned by the history is sorted in place by ascending timestamp; entries
        // with a null timestamp, or null entries, compare as equal to any other. For times 300,
        // 100, 200 the rows show 100, 200, 300.
        FplHistoryInfo[] info = (history != null ? history.getInfos() : null);
        if (info != null) {
            Arrays.sort(info, new Comparator<FplHistoryInfo>() {
                public int compare(final FplHistoryInfo fpl1, final FplHistoryInfo fpl2) {
                    if (fpl1 != null && fpl2 != null) {
                        DateTime timestamp1 = fpl1.getTimeStamp();
                        DateTime timestamp2 = fpl2.getTimeStamp();
                        if (timestamp1 != null && timestamp2 != null) {
                            long time1 = timestamp1.getTime();
                            long time2 = timestamp2.getTime();
                            if (time1 < time2) {
                                return -1;
                            }
                            else if (time1 > time2) {
                                return 1;
                            }
                        }
                    }
                    return 0;
                }
            });
        }
        // Without a history the status label is cleared to an empty string.
        String header = (history != null ? history.getHeader() : "");
        view.getStatusLabel().setText(header);
        model.setContent(info);
        // Selecting the first row makes the text area show an entry's detail straight away instead
        // of staying empty.
        if (view.getTable().getRowCount() > 0) {
            view.getTable().getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    private void refreshTextAreaContent() {
        List<FplHistoryInfo> selection = getSelection();
        if (selection.size() > 0) {
            FplHistoryInfo info = selection.get(0);
            // The manual treatment, when present, is appended after a line break, matching the
            // printed layout.
            String manualTreatment = (info.getManualTreatment() == null ? "" : "\n" + info.getManualTreatment());
            view.getTextArea().setText(info.getDetail() + manualTreatment);
        }
        else {
            view.getTextArea().setText("");
        }
        // Scrolls back to the top so a long detail is shown from its first line after each change.
        view.getTextArea().scrollRectToVisible(new Rectangle(0, 0, 0, 0));
    }

    @Override
    protected void stateChanged(final UIControllerState previousUIState,
                                final UIControllerState newUIState,
                                final ControllerState previousState,
                                final ControllerState newState) {
        // Only the first start opens the frame, installs the actions and title and launches the
        // history query; later state changes just refresh the action states.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setActions(actions);
            getFrameAdapter().setTitle(getTitle());
            doQuery();
        }
        refreshViewState();
    }

    private String getTitle() {
        // Combines the application id with the flight keys, and is used both as the frame title
        // and as the print title.
        return FlightUtil.getApplicationId(server) + " - Flight Plan History - " + getCallSign();
    }

    private String getCallSign() {
        // Joins aircraft id, departure, destination, off-block time and date with dashes, or gives
        // "Unknown" when there is no summary.
        StringBuffer sb = new StringBuffer();
        if (summary != null) {
            sb.append(summary.getKeys().getAircId());
            sb.append("-");
            sb.append(summary.getKeys().getAdep());
            sb.append("-");
            sb.append(summary.getKeys().getAdes());
            sb.append("-");
            sb.append(summary.getKeys().getEobt());
            sb.append("-");
            sb.append(summary.getKeys().getEobd());
        }
        else {
            sb.append("Unknown");
        }
        return sb.toString();
    }

    private void doQuery() {
        // Without a summary there is nothing to query, so the table stays empty.
        if (summary != null) {
            launchForegroundTask((AbstractTask) new GetFPHistoryTask(FlightControllerUtil.getContext(server, FplContext.FPHistory), server,
                                                      summary));
        }
    }

    private void refreshViewState() {
        // While the controller is inactive or has no summary, every action in the list is
        // disabled.
        boolean active = isActive();
        if (active && summary != null) {
            int selectionCount = view.getTable().getSelectedRowCount();
            // Copy needs either text area focus (which can copy the whole text) or at least one
            // selected row.
            copyAction.setEnabled(textHasFocus || selectionCount > 0);
            printAction.setEnabled(view.getTable().getRowCount() > 0);
            // Enabled only when the IFPL id is non-null and not blank, the same test createByCopy
            // uses to pick that id.
            consultOriginalMessagesAction.setEnabled(summary.getIFplId() != null && summary.getIFplId().trim().length() > 0);
            // Create-by-copy and both print-all style actions need at least one row, while print
            // selected needs a selection.
            createByCopyAction.setEnabled(view.getTable().getRowCount() > 0);
            printSelectedAction.setEnabled(selectionCount > 0);
            printAllAction.setEnabled(view.getTable().getRowCount() > 0);
        }
        else {
            for (Action action : actions) {
                action.setEnabled(false);
            }
        }
    }

    public JComponent getView() {
        return view;
    }

    public String getName() {
        return getTitle();
    }

    @Override
    protected void processTaskStatusChanged(final boolean foreground,
                                            final long taskId,
                                            final TaskStatus status,
                                            final String message) {
        // The parent handles the status first; this override only reacts to the create-by-copy
        // task, and only to its successful finish, so failures or other statuses open nothing.
        super.processTaskStatusChanged(foreground, taskId, status, message);
        if (taskId == getOriginalFplMessageTaskId) {
            switch (status) {
            case FINISHED_SUCCESS:
                createByCopy(messageDetail);
                break;
            }
        }
    }
}
