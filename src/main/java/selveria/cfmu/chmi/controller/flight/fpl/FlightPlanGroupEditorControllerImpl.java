/*
 * Runs the window for one group of related flight plan messages and lets the user edit, delete,
 * view or consult them, either in a child plan editor or in flight management. The group's message
 * array is the shared state: index 0 is the next message to process, deletions rebuild the array,
 * and each change refreshes the table and the enabled state of the actions. Open edits are tracked
 * by message id in two places, so an id is never edited or deleted twice at once. On the NEW to
 * RUNNING transition the original ids are snapshotted. A frame is shown only for groups of more
 * than one message. Shutdown launches an end-of-group task with that snapshot. When every
 * controller is closing, the base shutdown resumes later in groupEditionEnded instead of right
 * away.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.MessageWindowController;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.model.BoundsAndStates;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.flight.fpl.DeleteFPTask;
import selveria.cfmu.chmi.task.flight.fpl.EndGroupEditTask;
import selveria.cfmu.chmi.task.flight.fpl.GetAndEditFPTask;
import selveria.cfmu.chmi.task.flight.fpl.GetCompleteFplsTask;
import selveria.cfmu.chmi.task.flight.fpl.GetMessageTextsTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.flight.fpl.FlightPlanGroupEditorPanel;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfMessagesKey;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfRelatedMessages;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.OperatingMode;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FlightPlanGroupEditorControllerImpl extends AbstractComposedUIController<FlightPlanGroupEditorControllerStub, AbstractUIController<?>>
        implements FlightPlanGroupEditorController, FlightManagementContainerListener {

    /**
     * Mutated in place by deleteMessage through setMessages; every method that reads getMessages()
     * sees the shrunken array afterwards.
     */
    private final GroupOfRelatedMessages group;
    /**
     * Becomes true only when the message at index 0 is removed; until then delete is disabled and,
     * in automatic mode, so is edit.
     */
    private boolean firstEntryHandled = false;
    /**
     * Set by closeEditor and handed to EndGroupEditTask at shutdown as the apply flag.
     */
    private boolean applyOnClose = false;
    /**
     * Guards against starting a second close from openNextEfpmFromGroup or closingFlightPlanEditor
     * once a close is under way.
     */
    private boolean isClosing = false;
    private boolean isNextInvalidGroup;
    /**
     * Remembers whether the last edit went to flight management, so the next message of the group
     * is opened the same way.
     */
    private boolean lastEditFlightManagement;
    /**
     * Snapshot taken in openEditor; unlike the group array it is not reduced by deletions, so the
     * end task and the size check in closingFlightPlanEditor see the group as it was opened.
     */
    private final Set<String> originalMsgIds = new HashSet<String>();

    private OperatingMode mode;
    private FlightPlanGroupEditorPanel view;
    private FlightPlanGroupTableModel tableModel;
    /**
     * Reset in openEditor, set by closeEditor; it is one of the two sources of the escaped flag
     * sent at shutdown.
     */
    private boolean editorEscaped = false;
    private final FPServer server;
    /**
     * Child plan editors keyed by message id; filled in launchFlightPlanEditor and emptied entry
     * by entry when a child is disposed.
     */
    private final Map<String, FlightPlanEditorControllerImpl> fpEditorsByFPId = new HashMap<String, FlightPlanEditorControllerImpl>();
    /**
     * Message ids currently open in flight management; an id here blocks edit and delete just like
     * an entry in fpEditorsByFPId.
     */
    private final Collection<String> flightManagementEditors = new ArrayList<String>();
    /**
     * Published to the frame in openEditor.
     */
    private final List<Action> actions = new ArrayList<Action>();
    private final FlightAccessManager accessManager;

    private Action editAction;
    private Action editFmAction;
    private Action deleteAction;
    private Action viewMessageAction;
    private Action consultCompleteFplAction;
    private Action consultFPHistoryAction;
    private Action manualProcessingModeAction;
    private Action printAction;
    private Action copyAction;

    private final FlightPlanEditionControllerStub managerStub;
    private final FlightManagementContainer flightManagementContainer;

    public FlightPlanGroupEditorControllerImpl(FPServer server,
            final FlightAccessManager accessManager,
            final FlightPlanEditionControllerStub managerStub,
            final FlightManagementContainer flightManagementContainer,
            final GroupOfRelatedMessages group,
            final OperatingMode mode,
            boolean isNextInvalidGroup) {
        this.managerStub = managerStub;
        this.flightManagementContainer = flightManagementContainer;
        this.accessManager = accessManager;
        this.group = group;
        this.isNextInvalidGroup = isNextInvalidGroup;
        this.mode = mode;
        this.server = server;
        // The view must exist before initActions registers popups on its table, and the actions
        // must exist before refreshViewState enables them, so this order cannot change.
        initViewProperties();
        initActions();
        refreshViewContent();
        refreshViewState();
        flightManagementContainer.addFlightManagementContainerListener(this);
    }

    protected final PreferenceKey<BoundsAndStates> getBoundsAndStatePreferenceKey() {
        return FPLPreferences.FLIGHT_GROUP_BOUNDS_STATES;
    }

    /**
     * A prompt is shown only while messages remain and the panel is on screen; answering anything
     * but OK returns false and nothing is saved. On OK, every plan editor and flight management
     * window of the group is closed first, then the window bounds are stored.
     */
    protected boolean canAttemptShutdown() {

        boolean continueShutdown = true;
        if (group.getMessages().length != 0 && view.isShowing()) {
            continueShutdown = PromptChoices.OK == notifyMessage(MessageLevel.QUESTION, "Confirm", "ESCAPE GROUP ?", "", PromptOptions.YES_NO);
            if (continueShutdown) {
                closeEditorsOfGroup();
            }
        }
        if (continueShutdown) {
            saveBoundsAndStates(getBoundsAndStatePreferenceKey(), true);
        }
        return continueShutdown;
    }

    @Override
    public JComponent getView() {
        return view;
    }

    /**
     * Messages are removed from the flight plan lists only for a single-group close that applied
     * changes and was not escaped. When closingAll is true the base class shutdown, deferred in
     * doPrepareSelfShutdown, continues here; calling super skips this class's override, which
     * would launch another EndGroupEditTask.
     */
    public void groupEditionEnded(final List<String> fplsInGroup, final boolean applyChanges,
            final boolean escaped, final boolean closingAll) {
        if (!closingAll && applyChanges && !escaped) {
            managerStub.removeGroupMessagesFromFplLists(fplsInGroup);
        }

        // when closing all groups, the shutdown of this controller continues here
        if (closingAll) {
            super.doPrepareSelfShutdown();
        }
    }

    @Override
    public String getName() {
        return getTitle();
    }

    /**
     * For group id 42 this gives "<application id> - Flight Plan Group - GroupId 42".
     */
    private String getTitle() {
        return FlightUtil.getApplicationId(server) + " - Flight Plan Group - GroupId " + group.getGroupKey().getGroupId();
    }

    private void initViewProperties() {
        view = new FlightPlanGroupEditorPanel();
        tableModel = new FlightPlanGroupTableModel(view.getTable());
        // Any change of selection recomputes which actions are enabled.
        view.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                refreshViewState();
            }
        });

        view.getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click edits only when exactly one row is selected and the Edit action
                // is currently allowed, so it obeys the same rules as the menu.
                if (e.getClickCount() == 2 && view.getTable().getSelectedRowCount() == 1 && editAction.isEnabled()) {
                    edit();
                }
            }
        });
    }

    /**
     * Builds the nine actions and registers each one as a table popup entry. Only the first seven
     * get the desktop menu tags, because copy and print are added to the list after the tagging
     * loop.
     */
    private void initActions() {

        editAction = new AbstractAction("Edit") {
            private static final long serialVersionUID = 4843210638846905131L;

            public void actionPerformed(ActionEvent e) {
                edit();
            }
        };
        actions.add(editAction);

        editFmAction = new AbstractAction("Edit in Flight Management") {
            private static final long serialVersionUID = -9158110658223213327L;

            public void actionPerformed(ActionEvent e) {
                editFm();}
        };
        actions.add(editFmAction);

        deleteAction = new AbstractAction("Delete") {
            private static final long serialVersionUID = -9116221976226703811L;

            public void actionPerformed(ActionEvent e) {
                delete();
            }
        };
        actions.add(deleteAction);

        viewMessageAction = new AbstractAction("View Message") {
            private static final long serialVersionUID = -4679991754984683534L;

            public void actionPerformed(ActionEvent e) {
                viewMessages();
            }
        };
        actions.add(viewMessageAction);

        consultCompleteFplAction = new AbstractAction("Consult Complete Fpl") {
            private static final long serialVersionUID = -399395039712135501L;

            public void actionPerformed(ActionEvent e) {
                consultCompleteFpl();
            }
        };
        actions.add(consultCompleteFplAction);

        consultFPHistoryAction = new AbstractAction("Consult FP History") {
            private static final long serialVersionUID = -1493599012490978858L;

            public void actionPerformed(ActionEvent e) {
                consultFplHistory();
            }
        };
        actions.add(consultFPHistoryAction);

        manualProcessingModeAction = new AbstractAction("Manual Processing Mode") {
            private static final long serialVersionUID = 2278090262992363704L;

            public void actionPerformed(ActionEvent e) {
                setOperatingMode(OperatingMode.MANUALEDITING);
                showMessage("Operating Mode Successfully Changed.");
            }
        };
        actions.add(manualProcessingModeAction);
        // Runs before copyAction and printAction are added, so those two keep whatever menu
        // settings their own action classes define.
        for (Action action : actions) {
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        }

        copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = 8467469814521498671L;

            public void actionPerformed(ActionEvent e) {
                putInClipboard(FlightPlanGroupEditorControllerImpl.this.copy());
            }
        };
        actions.add(copyAction);

        printAction = new FlightPrintAction() {
            /**
             * Generated serial id.
             */
            private static final long serialVersionUID = -1089813530508499674L;

            protected void print(String printerType, String fileName) {
                // Prints under the window title built by getTitle.
                FlightPlanGroupEditorControllerImpl.this.print(printerType, FlightPlanGroupEditorControllerImpl.this.getTitle(), 0, fileName, false);
            }
        };
        actions.add(printAction);

        registerPopupActionForComponent(editAction, view.getTable(), true);
        registerPopupActionForComponent(editFmAction, view.getTable(), true);
        registerPopupActionForComponent(deleteAction, view.getTable(), true);
        registerPopupActionForComponent(viewMessageAction, view.getTable(), true);
        registerPopupActionForComponent(consultCompleteFplAction, view.getTable(), true);
        registerPopupActionForComponent(consultFPHistoryAction, view.getTable(), true);
        registerPopupActionForComponent(manualProcessingModeAction, view.getTable(), true);
        registerPopupActionForComponent(printAction, view.getTable(), true);
        registerPopupActionForComponent(copyAction, view.getTable(), true);
    }

    /**
     * Joins the selected rows in selection order with a newline between them and none at the end;
     * rows 2 and 5 selected give "row2\nrow5", and an empty selection gives an empty string.
     */
    private String copy() {
        StringBuffer buf = new StringBuffer();
        int[] selection = tableModel.getTable().getSelectedRows();
        for (int i = 0; i < selection.length; i++) {
            buf.append(tableModel.rowAsString(selection[i], false));
            if (i < selection.length - 1) {
                buf.append("\n");
            }
        }
        return buf.toString();
    }

    /**
     * Refuses when the message is open in a plan editor or in flight management. Otherwise it
     * launches DeleteFPTask for that one summary, with the group id as requester.
     */
    private void deleteEfpmFromGroup(final MessageSummary summary) {
        if (summary == null) {
            showMessage("Summary Is NULL!");
            return;
        }
        final String messageId = FlightUtil.getMessageId(summary);
        final FlightPlanEditorControllerImpl fpEditor = fpEditorsByFPId.get(messageId);
        final boolean fmEdited = flightManagementEditors.contains(messageId);
        if (fpEditor == null && !fmEdited) {
            launchForegroundTask(new DeleteFPTask(
                    FlightControllerUtil.getContext(server, FplContext.FPEditor),
                    managerStub, getGroupId(), Collections.singletonList(summary), true, server));
        } else {
            showMessage("Selected Flight Plan Being EDITED, Cannot Delete!");
        }
    }

    private void editEfpmFromGroup(final MessageSummary summary,
            final boolean autoCheck, final boolean editingIsForced, final boolean flightManagement) {
        // The success message and flag update happen when the edit task has been launched, not
        // when editing is finished.
        if (editMessage(getGroupId(), summary, autoCheck, editingIsForced, flightManagement)) {
            lastEditFlightManagement = flightManagement;
            showMessage("Flight Plan Successfully EDITED.");
        }
    }

    /**
     * Edit, edit in flight management and delete use only the first selected row. Their actions
     * are enabled only with a selection, and edit only with exactly one row, so get(0) has a row
     * when reached through them.
     */
    private void edit() {
        editEfpmFromGroup(getSelectedFPs().get(0), false, false, false);
    }

    private void editFm() {
        editEfpmFromGroup(getSelectedFPs().get(0), false, false, true);
    }

    private void delete() {
        deleteEfpmFromGroup(getSelectedFPs().get(0));
    }

    /**
     * Checks run in order: null summary, already open, then the not-first warning unless forced.
     * Each refusal informs the requester and returns false. True means only that GetAndEditFPTask
     * was launched; the editor itself arrives later through launchFlightPlanEditor or
     * launchFlightManagement.
     */
    public boolean editMessage(final String requesterId, final MessageSummary summary, final boolean autoCheck, final boolean editingIsForced,
            final boolean flightManagement) {
        if (summary == null) {
            managerStub.inform(requesterId, "Summary Is NULL!");
            return false;
        }
        final String messageId = FlightUtil.getMessageId(summary);
        if (fpEditorsByFPId.containsKey(messageId) || flightManagementEditors.contains(messageId)) {
            final String msg = "Flight Plan ALREADY EDITED.";
            managerStub.inform(requesterId, msg);
            notifyMessage(MessageLevel.ERROR, "Error", msg, "", PromptOptions.OK);
            return false;
        }
        // openNextEfpmFromGroup passes editingIsForced as true, so automatic progression through
        // the group never shows this warning.
        if (!editingIsForced && !isFirstMessageInGroup(summary)) {
            if (warnAboutNotTheFirstMessageOfTheGroupIsNotByPassed(getView())) {
                managerStub.inform(requesterId, "Action cancelled");
                return false;
            }
        }

        lastEditFlightManagement = flightManagement;
        launchForegroundTask(
                new GetAndEditFPTask(
                        FlightControllerUtil.getContext(server, FplContext.FPEditor),
                        ChmiControllerAccess.getChmiControllerImplInstance().getFPLApplication(server),
                        requesterId, summary, autoCheck,
                        true, server, flightManagement
                ));

        return true;
    }

    /**
     * Returns true when the user did not answer OK, which means the edit is cancelled.
     */
    private static boolean warnAboutNotTheFirstMessageOfTheGroupIsNotByPassed(final JComponent groupEditorView) {
        return PromptChoices.OK != DesktopManager.notifyMessage(groupEditorView, MessageLevel.WARNING,
                "Warning",
                "Earlier Message(s) Have Not Been Processed.\nEDIT ANYWAY ?",
                "",
                PromptOptions.YES_NO);
    }

    private void viewMessages() {
        launchForegroundTask(new GetMessageTextsTask(
                FlightControllerUtil.getContext(server, FplContext.FPEditor),
                server, getSelectedFPs()));
    }

    private java.util.List<MessageSummary> getSelectedFPs() {
        List<MessageSummary> fps = new ArrayList<MessageSummary>();
        // Selected indices are view rows; getObjectAtVisibleRow maps each to its summary, so the
        // list follows the table's visible order.
        for (int row : view.getTable().getSelectedRows()) {
            fps.add(tableModel.getObjectAtVisibleRow(row));
        }
        return fps;
    }

    private void consultFplHistory() {
        for (MessageSummary msg : getSelectedFPs()) {
            managerStub.showFPHistory(msg);
        }
    }

    /**
     * Sends all selected summaries to GetCompleteFplsTask in one foreground task.
     */
    private void consultCompleteFpl() {
        final List<MessageSummary> list = new ArrayList<MessageSummary>();
        for (MessageSummary msg : getSelectedFPs()) {
            list.add(msg);
        }
        launchForegroundTask(new GetCompleteFplsTask(FlightControllerUtil.getContext(server, FplContext.FPEditor), server, list));
    }

    /**
     * Row -1 supplies the header names. The cells are stored column-major, content[column][row],
     * as the print service receives them. The seven relative widths give the first two and last
     * two columns twice the share of the middle three.
     */
    protected void doPrint(IPrintService printService) {
        final String[] name = tableModel.rowAsStringArray(-1, true);
        final String[][] content = new String[tableModel.getColumnCount()][tableModel.getTable().getRowCount()];
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            final String[] fields = tableModel.rowAsStringArray(i, true);
            for (int j = 0; j < fields.length; j++) {
                content[j][i] = fields[j];
            }
        }
        printService.print(content, name, new double[]{1, 1, 0.5, 0.5, 0.5, 1, 1});
    }

    private void refreshViewContent() {
        tableModel.setContent(group.getMessages());
    }

    /**
     * Example: active, three rows selected, first entry not yet handled, automatic mode. Delete
     * and both edit actions are disabled, while view, consult and copy are enabled. View and
     * consult need 1 to 9 rows. Edit needs exactly one row and either manual mode or the first
     * entry handled. The waiting state follows inactivity once a frame exists.
     */
    private void refreshViewState() {
        final boolean active = isActive();
        view.getTable().setEnabled(active);
        final int selectionCount = view.getTable().getSelectedRowCount();
        final boolean canViewDetails = active && selectionCount > 0 && selectionCount < 10;
        deleteAction.setEnabled(active && firstEntryHandled && selectionCount >= 1);
        viewMessageAction.setEnabled(canViewDetails);
        consultCompleteFplAction.setEnabled(canViewDetails);
        consultFPHistoryAction.setEnabled(canViewDetails);

        boolean editEnabled = active && selectionCount == 1 &&
                (mode == OperatingMode.MANUALEDITING || firstEntryHandled);
        editAction.setEnabled(editEnabled);
        editFmAction.setEnabled(editEnabled);

        manualProcessingModeAction.setEnabled(active && mode == OperatingMode.AUTOMATICEDITING);

        copyAction.setEnabled(active && selectionCount >= 1);
        printAction.setEnabled(active);
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }
    }

    /**
     * The snapshot of ids is taken here, at start, before any deletion. A group with more than one
     * message gets its own frame with the actions and title; a single message only sets the UI
     * state to ACTIVE, without a frame.
     */
    private void openEditor() {
        originalMsgIds.clear();
        originalMsgIds.addAll(extractMessageIds(group));
        editorEscaped = false;
        if (group.getMessages().length > 1) {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().toFront();
            getFrameAdapter().setActions(actions);
            getFrameAdapter().setTitle(getName());
        } else {
            setUIState(UIControllerState.ACTIVE);
        }
    }

    @Override
    protected void doPrepareSelfShutdown() {
        final boolean closingAll = ChmiControllerAccess.getChmiControllerImplInstance().getState() == ControllerState.WAITING_FOR_DISPOSAL;
        final boolean escaped = editorEscaped || hasMoreEfpmsToProcess();

        isClosing = true;

        launchForegroundTask(
                new EndGroupEditTask(
                        FlightControllerUtil.getContext(server, FplContext.FPEditor),
                        getMessageIds(), getCurrentGroupKey(), applyOnClose, escaped, closingAll, server));

        // if we are closing just one group then continue shutting down, otherwise this is done through groupEditionEnded
        if (!closingAll) {
            super.doPrepareSelfShutdown();
        }

        managerStub.closingGroup(isNextInvalidGroup, lastEditFlightManagement);

        flightManagementContainer.removeFlightManagementContainerListener(this);
    }

    /**
     * Keeps only the child controllers that are plan editors; other children, such as message
     * windows, are skipped.
     */
    private List<FlightPlanEditorControllerImpl> getEditors() {

        final List<FlightPlanEditorControllerImpl> editors = new ArrayList<FlightPlanEditorControllerImpl>();

        for (AbstractUIController<?> ctrl : getChildsControllers()) {

            if (ctrl instanceof FlightPlanEditorControllerImpl) {
                editors.add((FlightPlanEditorControllerImpl) ctrl);
            }
        }
        return editors;
    }

    /**
     * Iterates over a copy so the loop stays valid if closing a message calls back into
     * closingFlightPlanEditor, which removes ids from flightManagementEditors. The list is cleared
     * afterwards either way.
     */
    private void closeEditorsOfGroup() {

        for (FlightPlanEditorControllerImpl ctrl : getEditors()) {
            ctrl.closeFlightPlanEditor(true);
        }
        Collection<String> flightManagementEditorsCopy = new ArrayList<String>();
        flightManagementEditorsCopy.addAll(flightManagementEditors);
        for (String messageId : flightManagementEditorsCopy) {
            flightManagementContainer.closeMessage(messageId);
        }
        flightManagementEditors.clear();
    }

    public String getGroupId() {
        return group.getGroupKey().getGroupId();
    }

    @Override
    public void messageDeleted(final MessageSummary messageSummary) {
        deleteMessageAndOpenNext(messageSummary);
    }

    /**
     * The next message is opened only if the summary was actually part of the group.
     */
    public void deleteMessageAndOpenNext(final MessageSummary summary) {
        if (deleteMessage(summary)) {
            openNextEfpmFromGroup(lastEditFlightManagement);
        }
    }

    public void plotCompleted(final IProfileListProxy profileList) {
        // nothing to do
    }

    public void openNextEfpmFromGroup() {
        openNextEfpmFromGroup(lastEditFlightManagement);
    }

    /**
     * Always closes the group's open editors first. In automatic mode it selects the new first
     * message and edits it with autoCheck and forced editing; in manual mode the user picks. An
     * empty group closes this editor with changes applied, unless a close is already running.
     */
    private void openNextEfpmFromGroup(final boolean flightManagement) {
        closeEditorsOfGroup();
        if (hasMoreEfpmsToProcess()) {
            if (mode == OperatingMode.AUTOMATICEDITING) {
                final MessageSummary toOpen = getNextEfpm();
                select(toOpen);
                editMessage(getGroupId(), toOpen, true, true, flightManagement);
            }
        } else if (!isClosing) {
            closeFlightPlanGroupEditor(true, false);
        }
    }

    /**
     * Matches by message id; a blank id never matches, and every entry with the id is removed.
     * Example: [A, B, C] minus A gives [B, C] and sets firstEntryHandled; minus C gives [A, B] and
     * leaves it unchanged. When nothing matches it still reassigns the array and refreshes, then
     * returns false.
     */
    public boolean deleteMessage(final MessageSummary summary) {
        boolean found = false;
        List<MessageSummary> newList = new ArrayList<MessageSummary>();
        for (int i = 0; i < group.getMessages().length; i++) {
            MessageSummary msg = group.getMessages()[i];
            String msgId = FlightUtil.getMessageId(msg);
            if (!StringUtil.isBlank(msgId) && msgId.equals(FlightUtil.getMessageId(summary))) {
                found = true;
                if (i == 0) {
                    firstEntryHandled = true;
                }
            } else {
                newList.add(msg);
            }
        }
        group.setMessages(newList.toArray(new MessageSummary[newList.size()]));
        refreshViewContent();
        refreshViewState();
        return found;
    }

    private GroupOfMessagesKey getCurrentGroupKey() {
        return group.getGroupKey();
    }

    /**
     * The flags are recorded even when the controller is already waiting for disposal or disposed;
     * shutdown starts only when preparation reports SUCCESS.
     */
    private void closeEditor(final boolean applyChanges, final boolean fpEditorEscaped) {
        isClosing = true;
        applyOnClose = applyChanges;
        editorEscaped = fpEditorEscaped;
        if (getState() != ControllerState.WAITING_FOR_DISPOSAL && getState() != ControllerState.DISPOSED) {
            prepareShutdown(new IProcedureStatusListener() {
                public void procedureCompleted(ProcedureStatus status) {
                    if (status == ProcedureStatus.SUCCESS) {
                        shutdown();
                    }
                }
            });
        }
    }

    /**
     * Uses the index in the visible content; a summary that is not visible leaves the selection
     * unchanged.
     */
    private void select(final MessageSummary summary) {
        final int index = tableModel.getVisibleContent().indexOf(summary);
        if (index >= 0) {
            view.getTable().getSelectionModel().setSelectionInterval(index, index);
        }
    }

    private boolean isFirstMessageInGroup(final MessageSummary summary) {
        // Compares with equals on the summary itself, while deletion matches by message id.
        return group.getMessages().length > 0 && group.getMessages()[0].equals(summary);
    }

    /**
     * Unprocessed messages are exactly those still in the group array, because processed ones are
     * removed by deleteMessage.
     */
    public boolean hasMoreEfpmsToProcess() {
        return group.getMessages().length > 0;
    }

    private MessageSummary getNextEfpm() {
        return group.getMessages().length > 0 ? group.getMessages()[0] : null;
    }

    private void setOperatingMode(final OperatingMode mode) {
        this.mode = mode;
        refreshViewState();
    }

    private List<String> getMessageIds() {
        // Returns a copy so callers cannot alter the snapshot.
        return new ArrayList<String>(originalMsgIds);
    }

    /**
     * Keys by getEfpmId; the set collapses duplicate ids, so the count can be lower than the array
     * length.
     */
    private static Set<String> extractMessageIds(GroupOfRelatedMessages group) {
        final Set<String> result = new HashSet<String>();
        final MessageSummary[] array = group.getMessages();
        for (int i = 0; i < array.length; i++) {
            result.add(array[i].getEfpmId());
        }
        return result;
    }

    protected void doStateChanged(final UIControllerState previousUIState, final UIControllerState newUIState, final ControllerState previousState,
            final ControllerState newState) {
        // openEditor runs only on the first transition from NEW to RUNNING; every state change
        // refreshes the actions.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            openEditor();
        }
        refreshViewState();
    }

    /**
     * With more than one original message the window stays open. If the edit was closed without
     * applying while automatic mode still has messages, the mode drops to manual so the next
     * message is not opened by itself. A single-message group instead closes the group editor with
     * the same apply and escaped flags.
     */
    private void closingFlightPlanEditor(final boolean applyChanges, boolean closingAll, final boolean escaped) {
        // only take care if all are not closed anyway
        if (closingAll || getState() == ControllerState.WAITING_FOR_DISPOSAL) {
            return;
        }
        // only take care if the source group has still more than one
        if (getMessageIds().size() > 1) {
            if (hasMoreEfpmsToProcess() && !applyChanges && mode == OperatingMode.AUTOMATICEDITING) {
                notifyMessage(MessageLevel.INFO, "Warning", "Processing mode reverted to MANUAL",
                        "", PromptOptions.OK);
                setOperatingMode(OperatingMode.MANUALEDITING);
            }
            setUIState(UIControllerState.ACTIVE);
        } else if (!isClosing) {
            closeFlightPlanGroupEditor(applyChanges, escaped);
        }
    }

    @Override
    public void closingFlightPlanEditor(MessageSummary messageSummary, final boolean applyChanges, final boolean closingAll, final boolean escaped) {
        if (messageSummary == null) {
            closingFlightPlanEditor(applyChanges, closingAll, escaped);
        } else {
            final String msgId = FlightUtil.getMessageId(messageSummary);
            flightManagementEditors.remove(msgId);
            for (int i = 0; i < group.getMessages().length; i++) {
                final MessageSummary groupMsg = group.getMessages()[i];
                final String groupMsgId = FlightUtil.getMessageId(groupMsg);
                if (!StringUtil.isBlank(groupMsgId) && groupMsgId.equals(msgId)) {
                    closingFlightPlanEditor(applyChanges, closingAll, escaped);
                    break;
                }
            }
        }
    }

    protected void processChildControllerStateChange(final AbstractUIController<?> controller, final UIControllerState previousUIState,
            final UIControllerState newUIState, final ControllerState previousState, final ControllerState newState) {
        // Entries are matched by identity, so a disposed editor frees its message id for a new
        // edit.
        if (newState == ControllerState.DISPOSED && controller instanceof FlightPlanEditorControllerImpl) {
            for (Iterator<Map.Entry<String, FlightPlanEditorControllerImpl>> it = fpEditorsByFPId.entrySet().iterator(); it.hasNext();) {
                if (it.next().getValue() == controller) {
                    it.remove();
                    break;
                }
            }
        }
    }

    private void closeFlightPlanGroupEditor(final boolean applyChanges, final boolean fpEditorEscaped) {
        closeEditor(applyChanges, fpEditorEscaped);
    }

    /**
     * The id is registered before delegating, so editMessage and deleteEfpmFromGroup already treat
     * the message as open.
     */
    public void launchFlightManagement(final MessageDetail messageDetail,
            final boolean autoCheck,
            final boolean allowSuppression,
            final FlightPlanEditionMode opMode) {
        // register the opened messageId of flight management as an open editor
        String fpId = FlightUtil.getMessageId(messageDetail.getMessageSummary());
        flightManagementEditors.add(fpId);
        managerStub.launchFlightManagement(messageDetail, autoCheck, allowSuppression, opMode);
    }

    /**
     * The child gets this controller's stub and is registered before starting. Its map entry is
     * added before start, so a duplicate edit is refused at once. After a successful start the
     * edited row is selected, but only when the summary belongs to a group.
     */
    public void launchFlightPlanEditor(MessageSummary summary, final MessageDetail detail, final boolean autoCheck,
            final boolean allowSuppression, final FlightPlanEditionMode opMode) {

        final String fpId = FlightUtil.getMessageId(summary);
        final String groupId = summary != null ? summary.getGroupKey().getGroupId() : null;
        final FlightPlanEditorControllerImpl ctrl = new FlightPlanEditorControllerImpl(server,
                getControllerStub(),
                managerStub,
                accessManager,
                fpId,
                groupId,
                detail.getMessageSummary(),
                detail,
                autoCheck,
                allowSuppression,
                opMode);

        final FlightPlanEditorControllerStub stub = FlightPlanEditorControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl, false);

        fpEditorsByFPId.put(fpId, ctrl);
        ctrl.start(new IProcedureStatusListener() {
            public void procedureCompleted(final ProcedureStatus status) {
                if (status == ProcedureStatus.SUCCESS && groupId != null) {
                    FlightPlanGroupEditorControllerImpl.this.select(detail.getMessageSummary());
                }
            }
        });
    }

    public void inform(final String message) {
        showMessage(message);
    }

    public void inform(final String requesterId, final String message) {
        // Forwards to the manager stub so the message reaches the given requester rather than this
        // window.
        managerStub.inform(requesterId, message);
    }

    public void displayMessage(final String title, final String text, final SimpleMessageTypeEnum type) {
        // Each call opens a separate message window registered as a child; it is started with no
        // completion listener.
        final MessageWindowController ctrl = new MessageWindowController(title, text, type, FlightControllerUtil.getOwner(server));

        registerChildController(ctrl, false);
        ctrl.start(null);
    }
}
