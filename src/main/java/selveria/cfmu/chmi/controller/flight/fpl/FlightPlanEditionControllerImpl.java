/*
 * Opens and tracks the flight plan editing windows: query lists, group editors, single-plan
 * editors, message senders, history, data and original-message views, plus one shared
 * flight-management view. Most children are built the same way: construct, wrap in a stub from
 * their Factory, set the stub, register as child, record in a map, then start. Maps keyed by id
 * let inform route status text to whichever child owns an id, and
 * processChildControllerStateChange drops entries when a child reports DISPOSED. Slow work
 * (next-invalid correction, copy creation, group fetch, deletion) runs as tasks through launch,
 * and their errors come back as prompts via taskStatusChanged. The creatingByCopy and
 * creatingNextInSequence flags block a second copy or sequence creation until
 * closingFlightPlanEditor clears them.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractComposedController;
import selveria.cfmu.chmi.controller.AbstractController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FlightManagement;
import selveria.cfmu.chmi.controller.FlightManagementControllerImpl;
import selveria.cfmu.chmi.controller.FlightManagementControllerListener;
import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.controller.FlightPlanDataControllerImpl;
import selveria.cfmu.chmi.controller.FlightPlanDataControllerStub;
import selveria.cfmu.chmi.controller.FlightPlanOriginalMessageControllerImpl;
import selveria.cfmu.chmi.controller.FlightPlanOriginalMessageControllerStub;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.PlotControllerStub;
import selveria.cfmu.chmi.controller.TextualProfileControllerImpl;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.IfpsValidationErrorsModel;
import selveria.cfmu.chmi.controller.flight.MessageSenderControllerStub;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.FplQuery;
import selveria.cfmu.chmi.model.flight.FplQueryMode;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.fpl.CreateFplByCopyTask;
import selveria.cfmu.chmi.task.flight.fpl.DeleteFPTask;
import selveria.cfmu.chmi.task.flight.fpl.EditNextInvalidTask;
import selveria.cfmu.chmi.task.flight.fpl.GetAndEditInvalidGroupTask;
import selveria.cfmu.chmi.util.DisposalListener;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.flight.ifps.AddressType;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanKeys;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanQuery;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByKeys;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfMessagesKey;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfRelatedMessages;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageErrorFlag;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.OperatingMode;
import selveria.cfmu.cua.domain.flight.ifps.PosrteChoice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

/**
 * Acts as parent for all flight plan edition windows and as listener of the shared
 * flight-management controller and container events.
 */
public class FlightPlanEditionControllerImpl
    extends AbstractComposedController<FlightPlanEditionControllerStub, AbstractUIController<?>>
    implements FlightPlanEditionController, FlightManagementContainer, FlightManagementControllerListener {

    /**
     * Base for createNextFplInSequence; set through messageCreated or setLastCreatedMessage, and
     * while it is null a sequence request only informs the requester that nothing was created.
     */
    private MessageDetail lastCreatedMessage = null;

    /**
     * Group editors keyed by group id; a second editor for the same id replaces the map entry.
     * Entries leave on DISPOSED, looked up again through getGroupId.
     */
    private final Map<String, FlightPlanGroupEditorControllerImpl> groupEditorsByGroupId = new HashMap<String, FlightPlanGroupEditorControllerImpl>();

    /**
     * Query list controllers keyed by the id from getNextControllerId; removed on DISPOSED using
     * getControllerId.
     */
    private final Map<String, FlightPlanQueryControllerImpl> queryControllersById = new HashMap<String, FlightPlanQueryControllerImpl>();

    /**
     * Single-plan editors keyed by the id from FlightUtil.getMessageId; removed on DISPOSED using
     * getMsgId, so both ids must match for cleanup.
     */
    private final Map<String, FlightPlanEditorControllerImpl> editorControllersByFplId = new HashMap<String, FlightPlanEditorControllerImpl>();

    /**
     * Open message senders; the parallel map holds the optional DisposalListener to fire once a
     * sender is disposed.
     */
    private final List<MessageSenderControllerImpl> messageSenders = new ArrayList<MessageSenderControllerImpl>();
    private final Map<MessageSenderControllerImpl, DisposalListener> messageSenderToListener = new HashMap<MessageSenderControllerImpl, DisposalListener>();

    /**
     * Single shared flight-management view, created lazily by launchFlightManagement, reused by
     * later calls, and set back to null when that child is disposed.
     */
    private FlightManagement flightManagement;

    /**
     * Holds FlightManagementContainerListener instances notified by closingFlightPlanEditor and
     * messageDeleted.
     */
    private final EventListenerList eventListenerList;
    private final FPServer server;

    /**
     * set to true while we are creating an FP in 'copy mode'
     */
    private boolean creatingByCopy;

    /**
     * set to true while we are creating an FP in 'sequence mode'
     */
    private boolean creatingNextInSequence;

    private final FlightAccessManager accessManager;

    /**
     * Both creation flags start false; the stub is set afterwards, as assocMessagesLaunched shows:
     * construct, set the stub, then launch.
     */
    public FlightPlanEditionControllerImpl(FPServer server,
                                           FlightAccessManager accessManager) {
        super();

        this.server = server;
        this.creatingByCopy = false;
        this.creatingNextInSequence = false;
        this.accessManager = accessManager;
        eventListenerList = new EventListenerList();
    }

    public void setCreatingByCopy(boolean creatingByCopy) {
        this.creatingByCopy = creatingByCopy;
    }

    public void setCreatingNextInSequence(boolean creatingNextInSequence) {
        this.creatingNextInSequence = creatingNextInSequence;
    }

    /**
     * Builds a separate edition controller sharing this server and access manager, not registered
     * as a child here, and opens in it a query list filtered on aircraft id equal to keys.
     */
    public void assocMessagesLaunched(String keys) {
        FlightPlanEditionControllerImpl fpEditionController = new FlightPlanEditionControllerImpl(server,
                accessManager);
        FlightPlanEditionControllerStub fpos = FlightPlanEditionControllerStub.Factory.newInstance(fpEditionController);
        fpEditionController.setControllerStub(fpos);
        fpEditionController.launchAssocFplListQuery(keys);
    }

    /**
     * A null disposalListener is simply not stored, so disposal of that sender then notifies
     * nobody.
     */
    public void launchMessageSender(MessageModel msgModel, DisposalListener disposalListener) {
        MessageSenderControllerImpl ctrl = new MessageSenderControllerImpl(server, msgModel);
        MessageSenderControllerStub stub = MessageSenderControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        messageSenders.add(ctrl);
        if (disposalListener != null) {
            messageSenderToListener.put(ctrl, disposalListener);
        }
        // Started with no completion callback, so nothing runs here after the sender opens.
        ctrl.start(null);
    }

    public void messageSenderLaunched(MessageModel msgModel, DisposalListener disposalListener) {
        launchMessageSender(msgModel, disposalListener);
    }

    /**
     * Starts from the current millisecond count and steps up until the string is unused; if "1000"
     * is taken and "1001" is free, "1001" is returned. Uniqueness is checked only against query
     * controllers.
     */
    private String getNextControllerId() {
        long id = System.currentTimeMillis();
        while (queryControllersById.containsKey(Long.toString(id))) {
            ++id;
        }
        return Long.toString(id);
    }

    /**
     * Looks the same id up in all three maps and passes msg to every match; a null or empty id
     * does nothing, which is why createNewFpl(null) reports nowhere.
     */
    public void inform(String editorId, String msg) {

        if (editorId != null && editorId.length() > 0) {
            FlightPlanQueryControllerImpl querier = queryControllersById.get(editorId);
            FlightPlanGroupEditorControllerImpl group = groupEditorsByGroupId.get(editorId);
            FlightPlanEditorControllerImpl editor = editorControllersByFplId.get(editorId);
            if (querier != null) {
                querier.inform(msg);
            }
            if (group != null) {
                group.inform(msg);
            }
            if (editor != null) {
                editor.inform(msg);
            }
        }
    }

    // Standard Control Operations
    public void getNextInvalid(boolean flightManagement) {
        ChmiControllerAccess.getChmiControllerImplInstance().getFPLApplication(server).setDoingNextInvalid(
                FlightControllerUtil.getContext(server, FplContext.NextInvalid), true);
        launch((AbstractTask) new EditNextInvalidTask(FlightControllerUtil.getContext(server, FplContext.NextInvalid),
                ChmiControllerAccess.getChmiControllerImplInstance().getFPLApplication(server), server,
                flightManagement));
    }

    /**
     * Clears the EFPM and IFPL ids so the copy is handled as a new message, then opens an editor
     * in NEW_BY_COPY mode. Unlike the summary overload, it does not test creatingByCopy first.
     */
    public void createCopyFpl(final String requesterId, MessageDetail detail) {
        detail.getMessageSummary().setEfpmId("");
        detail.getMessageSummary().setIFplId("");
        detail.getMessageSummary().setAckForOriginator(true);
        detail.getMessageSummary().setSuspendable(false);

        creatingByCopy = true;
        launchNewFlightPlanEditor(requesterId, null, detail, FlightPlanEditionMode.NEW_BY_COPY);
        inform(requesterId, "Copy Completed Successfully.");
    }

    /**
     * Every caller passes a null summary, so groupId is null and the editor takes its summary from
     * detail, which must be non-null. The editor is stored under fpId so inform and disposal
     * cleanup can find it.
     */
    private void launchNewFlightPlanEditor(final String requesterId, final MessageSummary summary,
                                           final MessageDetail detail, final FlightPlanEditionMode opMode) {
        final String fpId = FlightUtil.getMessageId(summary);
        final String groupId = (summary != null) ? summary.getGroupKey().getGroupId() : null;
        FlightPlanEditorControllerImpl ctrl = new FlightPlanEditorControllerImpl(server, null, getControllerStub(), accessManager, fpId, groupId, detail
                .getMessageSummary(), detail, false, false, opMode);
        FlightPlanEditorControllerStub stub = FlightPlanEditorControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        editorControllersByFplId.put(fpId, ctrl);
        ctrl.start(null);
    }

    /**
     * While creatingByCopy is set, the request is refused with a message; otherwise a
     * CreateFplByCopyTask runs in the Create context.
     */
    public void createCopyFpl(String editorId, MessageSummary summary, boolean flightManagement) {
        summary.setAckForOriginator(true);
        summary.setSuspendable(false);

        if (creatingByCopy) {
            inform(editorId, "Already Correcting Another Invalid Message.");
        } else {
            launch((AbstractTask) new CreateFplByCopyTask(FlightControllerUtil.getContext(server, FplContext.Create),
                    editorId, server, summary, flightManagement));
        }
    }

    /**
     * Unless this controller is being disposed, asks whether to go on creating; an OK choice opens
     * another blank editor through createNewFpl(null).
     */
    public void closingNewFlightPlanEditor() {
        if ((getState() != ControllerState.WAITING_FOR_DISPOSAL) && (PromptChoices.OK == DesktopManager.notifyMessage(null, MessageLevel.QUESTION, "Create FPL Message", "Continue Creating new FPL's?", "",
            PromptOptions.YES_NO))) {
            createNewFpl(null);
        }
    }

    /**
     * Opens the copy either in the shared flight-management view or in its own editor, then sets
     * creatingByCopy so further copy requests are refused until that editor closes.
     */
    public void newFPCreatedByCopy(String requesterId, MessageDetail newFlightPlan, boolean flightManagement) {

        if (flightManagement) {
            launchFlightManagement(newFlightPlan, false, false, FlightPlanEditionMode.NEW_BY_COPY);
        } else {
            launchNewFlightPlanEditor(requesterId, null, newFlightPlan, FlightPlanEditionMode.NEW_BY_COPY);
        }
        setCreatingByCopy(true);
        inform(requesterId, "Copy Completed Successfully.");
    }

    /**
     * Builds a blank template: empty keys and ids, file time from DateHelper.createDateTime, an
     * ANU originator with empty address, status EFPMINVALID, no possible route, and empty error
     * arrays instead of null.
     */
    public MessageDetail createMessageDetail() {
        MessageSummary summary = new MessageSummary();
        FlightPlanKeys keys = new FlightPlanKeys();
        summary.setKeys(keys);

        summary.getKeys().setAdep("");
        summary.getKeys().setAdes("");

        summary.setAnuId("");
        summary.getKeys().setAircId("");
        summary.setAssociatesToClosedFpl(false);
        summary.setEfpmId("");
        summary.getKeys().setEobd("");
        summary.getKeys().setEobt("");
        summary.setFileTime(DateHelper.createDateTime());

        GroupOfMessagesKey groupKey = new GroupOfMessagesKey();
        groupKey.setGroupId("");
        summary.setGroupKey(groupKey);

        summary.setIFplId("");
        MessageOriginator orgn = new MessageOriginator();
        orgn.setAddressType(AddressType.ANU);
        orgn.setOriginatorAddress("");
        summary.setOriginator(orgn);
        summary.setPlottable(true);
        summary.setStatus(FlightPlanStatus.EFPMINVALID);
        summary.setTitle("");
        summary.setWhatIfRerouting(false);
        summary.setAckForOriginator(true);
        summary.setSuspendable(false);
        summary.setPossibleRoute(new PosrteChoice());
        summary.getPossibleRoute().setNONE();

        MessageDetail detail = new MessageDetail();
        detail.setFormat(FlightPlanFormat.NONE);
        detail.setText("");
        detail.setErrors(new MessageError[0]);
        detail.setErrorFlags(new MessageErrorFlag[0]);
        detail.setFpdKey(null);
        detail.setMessageSummary(summary);
        return detail;
    }

    /**
     * Opens a blank template in NEW mode; creatingByCopy and creatingNextInSequence are left
     * untouched.
     */
    public void createNewFpl(String requesterId) {
        MessageDetail messageDetail = createMessageDetail();
        launchNewFlightPlanEditor(requesterId, null, messageDetail, FlightPlanEditionMode.NEW);
        inform(requesterId, "New Fpl Created Successfully.");
    }

    /**
     * Checks run in order: an active sequence creation refuses first, then a missing last message;
     * only after both pass is a plan opened and the flag set.
     */
    public void createNextFplInSequence(String editorId, boolean flightManagement) {
        if (creatingNextInSequence) {
            inform(editorId, "Already Correcting Another Invalid Message.");
        } else {
            if (lastCreatedMessage == null) {
                inform(editorId, "No Flight Plan Created Previously!");
            } else {
                // Works on lastCreatedMessage.copy() rather than the stored object, so the next
                // sequence request starts from the same base.
                MessageDetail creatingBySequenceMessageDetail = lastCreatedMessage.copy();

                if (flightManagement) {
                    launchFlightManagement(creatingBySequenceMessageDetail, false, false,
                            FlightPlanEditionMode.NEW_IN_SEQUENCE);
                } else {
                    launchNewFlightPlanEditor(editorId, null, creatingBySequenceMessageDetail,
                            FlightPlanEditionMode.NEW_IN_SEQUENCE);
                }

                creatingNextInSequence = true;
                inform(editorId, "New Fpl Created Successfully.");
            }
        }
    }

    /**
     * A null summary only informs the requester; otherwise GetAndEditInvalidGroupTask fetches the
     * group in the Edit context.
     */
    public void editEfpm(String editorId, MessageSummary summary, boolean flightManagement) {
        if (summary != null) {
            launch((AbstractTask) new GetAndEditInvalidGroupTask(FlightControllerUtil.getContext(server, FplContext.Edit),
                    editorId, summary, false, server, flightManagement));
        } else {
            inform(editorId, "Summary Is NULL!");
        }
    }

    /**
     * For each summary with a group key, the group editor for that id is looked up and used
     * directly. With fromGroup set the message is always removed from it; otherwise only while the
     * group still has EFPMs to process. Either way the group moves on to its next EFPM.
     */
    public void flightPlanDeleted(String requesterId, List<MessageSummary> summaries, boolean fromGroup) {
        for (MessageSummary summary : summaries) {
            GroupOfMessagesKey groupKey = summary.getGroupKey();
            if (groupKey != null) {
                FlightPlanGroupEditorControllerImpl groupEditor =
                    groupEditorsByGroupId.get(groupKey.getGroupId());
                if (fromGroup) {
                    groupEditor.deleteMessage(summary);
                } else {
                    if (groupEditor.hasMoreEfpmsToProcess()) {
                        groupEditor.deleteMessage(summary);
                    }
                }
                groupEditor.openNextEfpmFromGroup();
            } else {
                // Summaries without a group key are only removed from the open query lists, by
                // EFPM id.
                removeGroupMessagesFromFplLists(Arrays.asList(summary.getEfpmId()));
            }
        }
        inform(requesterId, "Flight Plan Deleted Successfully.");

        // If the requester is a query list, it is refreshed after all deletions have been handled.
        FlightPlanQueryControllerImpl querier = queryControllersById.get(requesterId);
        if (querier != null) {
            querier.refresh();
        }

    }

    public boolean isCreatingByCopy() {
        return creatingByCopy;
    }

    public boolean isCreatingNextInSequence() {
        return creatingNextInSequence;
    }

    /**
     * With the auto-requery preference on, a list whose last query duration is under 2000 is fully
     * refreshed, and any other list drops the ids locally. For example a duration of 1500
     * refreshes, 2500 removes. With the preference off every list removes locally.
     */
    public void removeGroupMessagesFromFplLists(List<String> fplsInGroup) {
        boolean doRequery = PreferenceService.getValue(FPLPreferences.AUTO_REQUERY_FPLS).booleanValue();
        for (FlightPlanQueryControllerImpl ctrl : queryControllersById.values()) {
            if (doRequery) {
                if (ctrl.getQueryDuration() < 2000) {
                    ctrl.refresh();
                    continue;
                }
            }
            ctrl.removeMessagesIfActive(fplsInGroup);
        }
    }

    /**
     * Matters only for next-invalid groups. If not disposing and the user confirms, the correction
     * loop restarts; if disposing, the && skips the prompt and the doing-next-invalid mark is
     * cleared.
     */
    public void closingGroup(final boolean wasNextInvalidGroup,
                             final boolean flightManagement) {
        if (wasNextInvalidGroup) {
            if ((getState() != ControllerState.WAITING_FOR_DISPOSAL)
                    && warnAboutContinuingCorrectionLoopIsByPassed()) {
                getNextInvalid(flightManagement);
            } else {
                ChmiControllerAccess.getChmiControllerImplInstance().getFPLApplication(server).setDoingNextInvalid(
                        FlightControllerUtil.getContext(server, FplContext.NextInvalid), false);
            }
        }
    }

    /**
     * Returns true only when the user picks OK in the warning prompt.
     */
    private boolean warnAboutContinuingCorrectionLoopIsByPassed() {
        return PromptChoices.OK == notifyMessage(MessageLevel.WARNING, "Warning", "EDIT NEXT INVALID ?", "",
                PromptOptions.YES_NO);
    }

    /**
     * Opens the group in AUTOMATICEDITING mode and, once start reports SUCCESS, edits the group's
     * first message; the group must hold at least one message for index 0.
     */
    public void launchFlightPlanGroupEditor(final String requesterId, final GroupOfRelatedMessages group,
                                            final boolean isNextInvalid, final boolean flightManagement) {
        final String groupId = group.getGroupKey().getGroupId();
        FlightPlanGroupEditorControllerImpl ctrl =
            new FlightPlanGroupEditorControllerImpl(
                server, accessManager, getControllerStub(), this,
                group, OperatingMode.AUTOMATICEDITING, isNextInvalid);
        FlightPlanGroupEditorControllerStub stub =
            FlightPlanGroupEditorControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        groupEditorsByGroupId.put(groupId, ctrl);
        ctrl.start(new IProcedureStatusListener() {
            public void procedureCompleted(ProcedureStatus status) {
                if (status == ProcedureStatus.SUCCESS) {
                    ctrl.editMessage(requesterId, group.getMessages()[0], false, false, flightManagement);
                }
            }
        });
    }

    /**
     * Forwarded only while a flight-management view exists; otherwise ignored.
     */
    @Override
    public void closeMessage(String messageId) {
        if (flightManagement != null) {
            flightManagement.closeMessage(messageId);
        }
    }

    /**
     * The first call builds the flight-management controller and shows the message only after its
     * start succeeds; later calls show it at once. allowSuppression only reaches the editor model
     * at creation, so it has no effect once the view exists.
     */
    public void launchFlightManagement(final MessageDetail messageDetail, final boolean autoCheck,
                                       final boolean allowSuppression, final FlightPlanEditionMode mode) {
        if (flightManagement == null) {
            final FlightManagementControllerImpl flightManagementController =
                    new FlightManagementControllerImpl(FlightControllerUtil.getContext(server, FplContext.FPOrigMsg),
                            FlightControllerUtil.getContext(server, FplContext.FPEditor), server,
                            new IfpsValidationErrorsModel(server),
                            new IfpsFlightPlanEditorModel(server, accessManager, allowSuppression),
                            new IfpsProposedRouteDataConfigurationModel(accessManager),
                            new IfpsPlotConfigurationModel(), FPLPreferences.PROBABLE_EVENT_COLOR,
                            FlightControllerUtil.getOwner(server), null);
            // Assigned before start so the callback below and any call arriving meanwhile use this
            // instance instead of building another.
            flightManagement = flightManagementController;
            // Registers this object so the view reports back, for example through messageCreated
            // and closeMessage.
            flightManagement.addFlightManagementControllerListener(this);
            FlightManagementControllerStub stub = FlightManagementControllerStub.Factory.newInstance
                    (flightManagementController);
            flightManagementController.setControllerStub(stub);
            registerChildController((AbstractController) flightManagementController);
            flightManagementController.start(new IProcedureStatusListener() {
                public void procedureCompleted(ProcedureStatus status) {
                    if (status == ProcedureStatus.SUCCESS) {
                        flightManagement.showMessage(messageDetail, null, null, null, mode,
                                autoCheck);
                    }
                }
            });
        } else {
            flightManagement.showMessage(messageDetail, null, null, null, mode, autoCheck);
        }
    }

    /**
     * Stores the reference as given; createNextFplInSequence later copies it.
     */
    public void setLastCreatedMessage(MessageDetail msg) {
        lastCreatedMessage = msg;
    }

    /**
     * Each created message replaces the base for the next sequence creation.
     */
    public void messageCreated(MessageDetail messageDetail) {
        setLastCreatedMessage(messageDetail);
    }

    /**
     * Prompts with a null parent through DesktopManager; used by notifyMessage in
     * taskStatusChanged and the next-invalid warning.
     */
    protected PromptChoices doNotifyMessage(MessageLevel level, String title, String primaryText, String secondaryText,
            PromptOptions choices) {

        return DesktopManager.notifyMessage(null, level, title, primaryText, secondaryText, choices);
    }

    /**
     * Left empty: user feedback here goes through inform and prompts.
     */
    protected void doShowMessage(String msg) {

    }

    protected void stateChanged(ControllerState previousState, ControllerState newState) {

    }

    public String getName() {
        return "Flight Plan Edition Controller";
    }

    /**
     * Failed tasks raise an error prompt with the task message unless disposal is under way; the
     * base class is always notified afterwards.
     */
    @Override
    public void taskStatusChanged(long taskId, TaskStatus status, String message) {
        if ((status == TaskStatus.FINISHED_ERROR) && (getState() != ControllerState.WAITING_FOR_DISPOSAL)) {
            notifyMessage(MessageLevel.ERROR, "Error", message, "", PromptOptions.OK);
        }
        super.taskStatusChanged(taskId, status, message);
    }

    /**
     * Only DISPOSED is handled: the child is removed from the structure that recorded it, using
     * the same key it was stored under.
     */
    @Override
    protected void processChildControllerStateChange(AbstractUIController<?> controller,
                                                     ControllerState previousState,
                                                     ControllerState newState) {

        if (newState == ControllerState.DISPOSED) {
            if (controller instanceof FlightPlanGroupEditorControllerImpl) {
                FlightPlanGroupEditorControllerImpl ctrl = (FlightPlanGroupEditorControllerImpl) controller;
                String groupId = ctrl.getGroupId();
                groupEditorsByGroupId.remove(groupId);
            } else if (controller instanceof FlightPlanQueryControllerImpl) {
                String id = ((FlightPlanQueryControllerImpl) controller).getControllerId();
                queryControllersById.remove(id);
            } else if (controller instanceof FlightPlanEditorControllerImpl) {
                String id = ((FlightPlanEditorControllerImpl) controller).getMsgId();
                editorControllersByFplId.remove(id);
            } else if (controller instanceof MessageSenderControllerImpl) {
                // The sender's listener is removed and fired once, so a caller of
                // launchMessageSender learns when its sender closes.
                messageSenders.remove(controller);
                DisposalListener listener = messageSenderToListener.remove(controller);
                if (listener != null) {
                    listener.disposed();
                }
            }
            // Checked apart from the instanceof chain because the flight-management view lives in
            // a field, not a map; clearing it makes the next launchFlightManagement build a fresh
            // view.
            if (flightManagement == controller) {
                flightManagement = null;
            }
        }
    }

    /**
     * Presets an unfiltered query over all statuses capped at 100 results; started with no
     * callback, so, unlike the invalid and referred lists, no query runs automatically.
     */
    public void launchFplListQuery() {
        String id = getNextControllerId();
        FlightPlanQueryControllerImpl ctrl = new FlightPlanQueryControllerImpl(server, id, getControllerStub(), accessManager);
        FlightPlanQueryControllerStub stub = FlightPlanQueryControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        queryControllersById.put(id, ctrl);

        FplQueryByKeys criteria =
            new FplQueryByKeys();
        criteria.setAdep("");
        criteria.setAdes("");
        criteria.setAircraftId("");
        criteria.setEobd("");
        criteria.setEobt("");
        criteria.setMaxNumber(100);
        criteria.setStatus(FlightPlanQuery.ALL);
        FplQuery query = new FplQuery(FplQueryMode.BY_ANY, criteria);
        ctrl.setInitialQuery(accessManager, query);
        ctrl.start(null);
    }

    /**
     * Same setup as launchFplListQuery but limited to INVALID status in BY_INVALID mode, and the
     * query runs as soon as start succeeds.
     */
    public void launchInvalidFplListQuery() {
        String id = getNextControllerId();
        FlightPlanQueryControllerImpl ctrl =
            new FlightPlanQueryControllerImpl(server, id, getControllerStub(), accessManager);
        FlightPlanQueryControllerStub stub =
            FlightPlanQueryControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        queryControllersById.put(id, ctrl);

        FplQueryByKeys criteria =
            new FplQueryByKeys();

        criteria.setAdep("");
        criteria.setAdes("");
        criteria.setAircraftId("");
        criteria.setEobd("");
        criteria.setEobt("");
        criteria.setMaxNumber(100);
        criteria.setStatus(FlightPlanQuery.INVALID);
        FplQuery query = new FplQuery(FplQueryMode.BY_INVALID, criteria);
        ctrl.setInitialQuery(accessManager, query);
        ctrl.start(new IProcedureStatusListener() {
            public void procedureCompleted(ProcedureStatus status) {
                if (status == ProcedureStatus.SUCCESS) {
                    ctrl.launchQueryIfActive();
                }
            }
        });
    }

    /**
     * Filters on aircraft id equal to value across all statuses, capped at 100, and runs the query
     * once start succeeds.
     */
    public void launchAssocFplListQuery(String value) {

        String id = getNextControllerId();
        FlightPlanQueryControllerImpl ctrl =
            new FlightPlanQueryControllerImpl(server, id, getControllerStub(),
                                              accessManager);
        FlightPlanQueryControllerStub stub =
            FlightPlanQueryControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        queryControllersById.put(id, ctrl);

        FplQueryByKeys criteria = new FplQueryByKeys();
        criteria.setAdep("");
        criteria.setAdes("");
        criteria.setAircraftId(value);
        criteria.setEobd("");
        criteria.setEobt("");
        criteria.setMaxNumber(100);
        criteria.setStatus(FlightPlanQuery.ALL);
        FplQuery query = new FplQuery(FplQueryMode.BY_ANY, criteria);
        ctrl.setInitialQuery(accessManager, query);
        ctrl.start(new IProcedureStatusListener() {
            public void procedureCompleted(ProcedureStatus status) {
                if (status == ProcedureStatus.SUCCESS) {
                    ctrl.launchQueryIfActive(false);
                }
            }
        });

    }

    /**
     * Limited to REFERRED status in BY_REFERRED mode; the query runs once start succeeds.
     */
    public void launchReferredFplListQuery() {
        String id = getNextControllerId();
        FlightPlanQueryControllerImpl ctrl =
            new FlightPlanQueryControllerImpl(server, id, getControllerStub(), accessManager);
        FlightPlanQueryControllerStub stub =
            FlightPlanQueryControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        queryControllersById.put(id, ctrl);

        FplQueryByKeys criteria =
            new FplQueryByKeys();

        criteria.setAdep("");
        criteria.setAdes("");
        criteria.setAircraftId("");
        criteria.setEobd("");
        criteria.setEobt("");
        criteria.setMaxNumber(100);
        criteria.setStatus(FlightPlanQuery.REFERRED);
        FplQuery query = new FplQuery(FplQueryMode.BY_REFERRED, criteria);
        ctrl.setInitialQuery(accessManager, query);
        ctrl.start(new IProcedureStatusListener() {
            public void procedureCompleted(ProcedureStatus status) {
                if (status == ProcedureStatus.SUCCESS) {
                    ctrl.launchQueryIfActive();
                }
            }
        });
    }

    /**
     * The profile view is started without being registered as a child here, so it has no entry in
     * any map of this controller.
     */
    public void displayTextualProfile(long taskId, TrajectoryAdapter adapter) {
        TextualProfileControllerImpl ctrl =
            new TextualProfileControllerImpl(server, FlightControllerUtil.getContext(server, FplContext.ListProfile),
                                             FlightControllerUtil.getOwner(server), adapter);
        PlotControllerStub stub = PlotControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        ctrl.start(null);
    }

    /**
     * Registered as a child but kept in no map, so its disposal needs no cleanup here.
     */
    public void showFPHistory(MessageSummary messageSummary) {
        FlightPlanHistoryControllerImpl ctrl =
            new FlightPlanHistoryControllerImpl(server, getControllerStub(),
                                                messageSummary);
        FlightPlanHistoryControllerStub stub =
            FlightPlanHistoryControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl);
        ctrl.start(null);
    }

    /**
     * Opens the original messages for messageId in the FPOrigMsg context; registered but not
     * tracked in a map.
     */
    public void showOriginalMessages(String messageId) {
        FlightPlanOriginalMessageControllerImpl ctrl =
            new FlightPlanOriginalMessageControllerImpl(server, FlightControllerUtil.getOwner(server),
                                                        FlightControllerUtil.getContext(server, FplContext.FPOrigMsg),
                                                        messageId);
        FlightPlanOriginalMessageControllerStub stub =
            FlightPlanOriginalMessageControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController((AbstractController) ctrl);
        ctrl.start(null);
    }

    /**
     * Shows the plan data in ICAO message format in the FPData context; registered but not tracked
     * in a map.
     */
    public void showFPData(MessageSummary messageSummary) {

        FlightPlanDataControllerImpl ctrl =
            new FlightPlanDataControllerImpl(server, FlightControllerUtil.getOwner(server),
                                             FlightControllerUtil.getContext(server, FplContext.FPData),
                                             messageSummary, FlightPlanFormat.ICAOMESSAGE);

        FlightPlanDataControllerStub stub =
            FlightPlanDataControllerStub.Factory.newInstance(ctrl);

        ctrl.setControllerStub(stub);
        registerChildController((AbstractController) ctrl);
        ctrl.start(null);

    }

    /**
     * A null list and an empty list each only inform the requester; otherwise DeleteFPTask runs in
     * the Edit context.
     */
    public void delete(List<MessageSummary> summaries, String requesterId) {
        if (summaries != null) {
            if (summaries.isEmpty()) {
                inform(requesterId, "No summaries to delete");
            } else {
                launch((AbstractTask) new DeleteFPTask(FlightControllerUtil.getContext(server, FplContext.Edit),
                                        getControllerStub(), requesterId, summaries, false, server));
            }
        } else {
            inform(requesterId, "Summaries Is NULL!");
        }
    }

    /**
     * Flags are reset only when a single editor closes; closing a NEW_BY_COPY editor alone clears
     * creatingByCopy so a new copy request is accepted, while closingAll keeps it set. Container
     * listeners hear only about editors that are not in a creation mode.
     */
    public void closingFlightPlanEditor(MessageSummary messageSummary,
                                        FlightPlanEditionMode flightPlanEditionMode, boolean applyChanges, boolean closingAll,
                                        boolean escaped) {
        if (!closingAll) {
            if (flightPlanEditionMode == FlightPlanEditionMode.NEW_BY_COPY) {
                setCreatingByCopy(false);
            } else if (flightPlanEditionMode == FlightPlanEditionMode.NEW_IN_SEQUENCE) {
                setCreatingNextInSequence(false);
            }
        }
        if (!flightPlanEditionMode.creationMode()) {
            for (FlightManagementContainerListener flightManagementContainerListener : eventListenerList.getListeners(
                    FlightManagementContainerListener.class)) {
                flightManagementContainerListener.closingFlightPlanEditor(messageSummary, applyChanges, closingAll,
                        escaped);
            }
        }
    }

    /**
     * Forwards the deletion to every registered container listener.
     */
    public void messageDeleted(MessageSummary messageSummary) {
        for (FlightManagementContainerListener flightManagementContainerListener : eventListenerList.getListeners(
                FlightManagementContainerListener.class)) {
            flightManagementContainerListener.messageDeleted(messageSummary);
        }
    }

    /**
     * Removes the single EFPM id from the open query lists under the same requery rule as group
     * removals.
     */
    public void messageRemovedFromFplLists(final MessageSummary messageSummary) {
        removeGroupMessagesFromFplLists(Collections.singletonList(messageSummary.getEfpmId()));
    }

    /**
     * Listeners are kept in the EventListenerList under the FlightManagementContainerListener
     * class.
     */
    @Override
    public void addFlightManagementContainerListener(final FlightManagementContainerListener
                                                             flightManagementContainerListener) {
        eventListenerList.add(FlightManagementContainerListener.class, flightManagementContainerListener);
    }

    /**
     * Removal uses the same class key as addFlightManagementContainerListener.
     */
    @Override
    public void removeFlightManagementContainerListener(final FlightManagementContainerListener
                                                                flightManagementContainerListener) {
        eventListenerList.remove(FlightManagementContainerListener.class, flightManagementContainerListener);
    }

}
