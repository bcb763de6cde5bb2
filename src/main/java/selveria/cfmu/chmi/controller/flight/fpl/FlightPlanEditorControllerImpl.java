/*
 * Runs one flight-plan message editor window. It keeps three forms of the message: an untouched
 * baseline, a working copy the user edits, and a snapshot of what was last sent for checking. It
 * keeps the panel's text area, error table, labels and action enablement in step with them. User
 * gestures fire Swing actions that launch background or foreground tasks (check, reject, refer,
 * delete, plot, list, queries), and results come back through public callbacks such as
 * updateOnCheckReply, setRouteField, flightPlanRejected and replaceMessageText. Most content or
 * focus changes end in refreshViewContent and/or refreshViewState, which recompute every action's
 * enabled state. Closing goes through doPrepareSelfShutdown, which settles child windows and
 * confirmations before reporting to the group or manager stub.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.Controller;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.IControllerStateListener;
import selveria.cfmu.chmi.controller.ManualAddressingControllerImpl;
import selveria.cfmu.chmi.controller.ManualAddressingControllerStub;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.desktop.action.ChmiCutAction;
import selveria.cfmu.chmi.desktop.action.ChmiPasteAction;
import selveria.cfmu.chmi.desktop.action.ChmiRedoAction;
import selveria.cfmu.chmi.desktop.action.ChmiUndoAction;
import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.format.DateTimeFormat;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.chmi.model.flight.DefaultAircraftTypeFormat;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.FlightPlanValidationParameters;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.ExportService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.EndFpdEditTask;
import selveria.cfmu.chmi.task.EnvQueryTask;
import selveria.cfmu.chmi.task.InvalidFRASetMapTimeTask;
import selveria.cfmu.chmi.task.ListProfileTask;
import selveria.cfmu.chmi.task.PlotProfileTask;
import selveria.cfmu.chmi.task.SidNStarTask;
import selveria.cfmu.chmi.task.flight.fpl.CheckFlightPlanTask;
import selveria.cfmu.chmi.task.flight.fpl.DeleteFPTask;
import selveria.cfmu.chmi.task.flight.fpl.GetRouteFieldTask;
import selveria.cfmu.chmi.task.flight.fpl.ReferFPTask;
import selveria.cfmu.chmi.task.flight.fpl.RejectFPTask;
import selveria.cfmu.chmi.util.DisposalListener;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ManualTreatmentUtils;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.DefaultAircraftTypeDialogue;
import selveria.cfmu.chmi.view.DocumentAdapter;
import selveria.cfmu.chmi.view.ErrorFlagConfigurationDialogue;
import selveria.cfmu.chmi.view.ManualTreatmentDialogue;
import selveria.cfmu.chmi.view.UndoManagerExt;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.chmi.view.atfcm.CommonQueryConstants;
import selveria.cfmu.chmi.view.flight.fpl.FlightPlanEditorPanel;
import selveria.cfmu.chmi.view.flight.renderer.FlightErrorData;
import selveria.cfmu.cua.domain.Date;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.atfcm.AcFlightQuery;
import selveria.cfmu.cua.domain.atfcm.CountOption;
import selveria.cfmu.cua.domain.atfcm.DbqFlightGeneral;
import selveria.cfmu.cua.domain.atfcm.QueryPeriod;
import selveria.cfmu.cua.domain.atfcm.SpFlightQuery;
import selveria.cfmu.cua.domain.atfcm.StatusYesNo;
import selveria.cfmu.cua.domain.atfcm.TrafficKind;
import selveria.cfmu.cua.domain.flight.ifps.AddressType;
import selveria.cfmu.cua.domain.flight.ifps.CheckReply;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.FplIdentifier;
import selveria.cfmu.cua.domain.flight.ifps.IfpsIdKind;
import selveria.cfmu.cua.domain.flight.ifps.IgnoreManualTreatmentType;
import selveria.cfmu.cua.domain.flight.ifps.IgnoreReason;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageErrorFlag;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.Posrte;
import selveria.cfmu.cua.domain.flight.ifps.PosrteChoice;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswerAircraftType;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswerAssociatesMultipleFp;
import selveria.cfmu.cua.domain.flight.ifps.ProfileLengthDifference;
import selveria.cfmu.cua.domain.flight.ifps.RejectManualTreatmentType;
import selveria.cfmu.cua.domain.flight.ifps.RejectReason;
import selveria.cfmu.cua.domain.flight.shared.DefaultAircraftTypeChoice;
import selveria.cfmu.cua.domain.flight.shared.FlightErrorStatus;
import selveria.cfmu.cua.domain.flight.shared.ProposedRoute;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringUtils;

/**
 * Composed UI controller for the editor; it registers the associated flight plan list as a child
 * controller, and it supplies the data release choice dialog through getUserDataReleaseSelection.
 */
public class FlightPlanEditorControllerImpl
        extends AbstractComposedUIController<FlightPlanEditorControllerStub, AbstractUIController<?>>
        implements FlightPlanEditorController, UserDataReleaseSupplier {

    /**
     * Minimum editor width in pixels. adjustToMinimumBounds enforces it when the window opens, and
     * saveLocationAndDimension stores a width only if it is at least this value.
     */
    private static final int EDITOR_MIN_WIDTH = 520;

    /**
     * Minimum editor height in pixels, applied the same way as the width when opening and when
     * saving window bounds.
     */
    private static final int EDITOR_MIN_HEIGHT = 380;

    /**
     * Identifier returned by getMsgId and passed to DeleteFPTask when the message is deleted.
     */
    private final String msgId;

    /**
     * Group identifier shown in the window title; when it is non-null, DeleteFPTask is told that
     * the message belongs to a group.
     */
    private final String groupId;

    /**
     * When true, openEditor runs an applying check as soon as the window opens, and doStateChanged
     * skips the automatic reject notice; the flag is also passed into validation parameters and
     * into flight management launches.
     */
    private boolean autoCheck;

    /**
     * Edition mode; NEW, NEW_BY_COPY and NEW_IN_SEQUENCE count as creation mode, which makes the
     * originator field editable, turns on address validation and changes what closing does.
     */
    private FlightPlanEditionMode mode;

    /**
     * Forwarded to the group stub when the editor closes; set by closeFlightPlanEditor and reset
     * to false if that close is refused.
     */
    private boolean applyOnClose;

    /**
     * Baseline copy taken at construction. Change detection, revert, suspend and the auto-reject
     * checks read it, and Flight Management is opened with it rather than with the edited message.
     */
    private MessageDetail originalMsg;

    /**
     * Baseline summary; check restores the originator address from it for existing messages, and
     * it identifies the message to the group stub when the message is removed after refer or
     * reject.
     */
    private MessageSummary originalMsgSummary;

    /**
     * Working message. The document listener writes user text into it, and check replies overwrite
     * its errors, FPD key and text.
     */
    private MessageDetail editedMsg;

    /**
     * Working summary, held apart from editedMsg's own summary until updateOnCheckReply installs
     * it into editedMsg; the ADEP, ADES and aircraft id keys read by SID/STAR and the queries come
     * from here.
     */
    private MessageSummary editedMsgSummary;

    /**
     * Gates the Refer, Reject, Delete and Set route actions; Flight Management also receives it.
     */
    private final boolean allowRemoval;

    /**
     * Target server. The IFPS server shows the Test, Reject and Delete buttons and the POSRTE
     * checkbox, and the Test-and-Apply button then carries Apply instead of Test.
     */
    private final FPServer server;

    private FlightPlanEditorPanel view;

    /**
     * Read-only cell editor for the error table, so that part of an error message can be selected
     * for copy, query or show without the text being changed.
     */
    private JTextField errorEditorTextField;

    /**
     * True until closeFlightPlanEditor clears it; while true, a user-initiated close asks "ESCAPE
     * EDITOR ?" before shutting down.
     */
    private boolean closeRequiresConfirmation;

    /**
     * Set while refreshViewContent pushes model values into the view, so the document listener
     * does not write them back as user edits and the undo manager is told which edits came from a
     * refresh.
     */
    private boolean refreshing;

    /**
     * Together with editorHasFocus and errorTableHasFocus, this records which component is the
     * current source for copy, query and show; each focusGained handler sets its own flag and
     * clears the other two.
     */
    private boolean originatorFieldHasFocus;

    private boolean editorHasFocus;

    private boolean errorTableHasFocus;

    /**
     * Snapshot taken before each check; SID and STAR are enabled only while the trimmed current
     * text equals this snapshot's trimmed text.
     */
    private MessageDetail lastCheckedMessage;

    /**
     * At most one manual addressing window at a time: selectManualAddresses throws while this is
     * non-null, and the state listener resets it to null on disposal.
     */
    private ManualAddressingControllerImpl manualAddressingController;

    /**
     * Processing answers stored by updateAnswers; transmit builds its message model from them and
     * the Options dialog reads and edits the aircraft type answer in this list.
     */
    private final List<ProcessingAnswer> processingAnswers;

    /**
     * Aircraft type answer handed to each check through the validation parameters; cleared by
     * revert and suspend, and replaced by the Options dialog.
     */
    private ProcessingAnswerAircraftType processingAnswerACTypes;

    /**
     * Undo history for the text area; each document edit is added together with the refreshing
     * flag.
     */
    private final UndoManagerExt undoManager;

    private Action testAction;

    private Action andApplyAction;

    private Action proposeRoutesAction;

    private Action referAction;

    private Action revertAction;

    private Action plotVerticalViewAction;

    private Action displayOutputMessageAction;

    private Action openRouteProposalsWindowAction;

    private Action displayOperationalUnitsAction;

    private Action ifpstopIfpstartAction;

    private Action optionsAction;

    private Action rejectAction;

    private Action deleteAction;

    private Action transmitAction;

    private Action listAction;

    private Action plotAction;

    private Action sidAction;

    private Action starAction;

    private Action queryIdAction;

    private Action showIdAction;

    private Action undoAction;

    private Action redoAction;

    private Action clearAction;

    private Action copyAction;

    private Action pasteAction;

    private Action cutAction;

    private Action printAction;

    private Action exportAction;

    private Action suspendAction;

    private Action atfcmArcidAction;

    private Action atfcmFlightListAction;

    private Action flightManagementAction;

    private Action assocAction;

    private Action setRouteAction;

    private Action clearRouteAction;

    private Action goToAction;

    private Action ignoreAction;

    private Action unignoreAction;

    private Action ifpAction;

    private Action setMapTimeAction;

    /**
     * Top-level actions handed to the frame in openEditor; it holds the Process and Display menu
     * actions, whose sub actions are kept in their own lists.
     */
    private final List<Action> actions;

    private final FlightAccessManager accessManager;

    /**
     * Day-hour-minute pattern used only by doPrint for the filing time, so the fifth of a month at
     * 14:30 prints as 051430.
     */
    private final Format filingTimeFormat = new DateTimeFormat("ddHHmm");

    private FlightPlanErrorTableModel errorModel;

    /**
     * Reset to false before each check and on each user text edit; the Set route action is enabled
     * only while it is true, and callers set it through setValid.
     */
    private boolean isValid = false;

    /**
     * Once true it stays true, since the assignments in this class only set it to true; while it
     * is true, refreshViewContent keeps showing the profile length difference even when the text
     * matches the original.
     */
    private boolean showDifference;

    /**
     * Last difference shown by showDifference; setRouteField copies it so a later manual reject
     * can send it with the POSRTE.
     */
    private ProfileLengthDifference currentProfileLengthDifference;

    /**
     * Profile difference captured when a route field is set, attached to the manual POSRTE by
     * rejectEfpm.
     */
    private ProfileLengthDifference manualRejectProfileLengthDifference;

    /**
     * Number of open message sender windows. transmit increments it and the sender's disposal
     * listener decrements it; while it is above zero, Apply, Delete, Reject and Refer are disabled
     * and a user close is refused.
     */
    private int nbEfpmTransmitWindows;

    /**
     * True while an associated flight plan list is open; it disables Test, Apply and the delete,
     * reject and refer family, and it blocks closing.
     */
    private boolean associatedFlightPlanListWindowsOpened;

    /**
     * Manager stub used to launch tasks and windows and to report creation results; groupStub
     * receives close and removal notices for existing messages.
     */
    private final FlightPlanEditionControllerStub managerStub;
    private final FlightPlanGroupEditorControllerStub groupStub;

    /**
     * Route proposal windows opened by this editor; shutdown closes them, and each is removed from
     * the list when it reaches DISPOSED.
     */
    private final List<RouteProposalControllerImpl> routeProposalControllers;

    /**
     * Result of the last plot, stored by plotCompleted and passed into the next PlotProfileTask.
     */
    private IProfileListProxy mapProxy;

    /**
     * Whether the originator address was acknowledged; when false, refreshViewContent paints the
     * originator field red.
     */
    private boolean addressAck;

    /**
     * Whether Suspend may be offered. It is taken from the summary and from each check reply, and
     * any user text edit clears it until the next reply.
     */
    private boolean canSuspend;

    public FlightPlanEditorControllerImpl(FPServer aServer,
                                          FlightPlanGroupEditorControllerStub theGroupStub,
                                          FlightPlanEditionControllerStub theManagerStub,
                                          FlightAccessManager theAccessManager,
                                          String theMsgId,
                                          String theGroupId,
                                          MessageSummary theSummary,
                                          MessageDetail theDetail,
                                          boolean doAutoCheck,
                                          boolean allowTheRemoval,
                                          FlightPlanEditionMode theMode) {
        // Fields are assigned before the init calls because initViewProperties reads server and
        // editedMsgSummary, and initActions reads editedMsg and view.
        managerStub = theManagerStub;
        groupStub = theGroupStub;
        server = aServer;
        accessManager = theAccessManager;
        manualAddressingController = null;
        routeProposalControllers = new ArrayList<>();
        processingAnswers = new ArrayList<>();
        processingAnswerACTypes = null;
        msgId = theMsgId;
        groupId = theGroupId;
        applyOnClose = false;
        // Each of the four message fields gets its own copy() call, so that editing the working
        // copy is kept apart from the baseline and from the last-checked snapshot.
        originalMsg = theDetail != null ? theDetail.copy() : null;
        lastCheckedMessage = theDetail != null ? theDetail.copy() : null;
        originalMsgSummary = theSummary != null ? theSummary.copy() : null;
        editedMsg = theDetail != null ? theDetail.copy() : null;
        editedMsgSummary = theSummary != null ? theSummary.copy() : null;
        mode = theMode;
        autoCheck = doAutoCheck;
        allowRemoval = allowTheRemoval;
        closeRequiresConfirmation = true;
        mapProxy = null;
        refreshing = false;
        originatorFieldHasFocus = false;
        editorHasFocus = false;
        errorTableHasFocus = false;
        nbEfpmTransmitWindows = 0;
        associatedFlightPlanListWindowsOpened = false;
        undoManager = new UndoManagerExt();
        actions = new ArrayList<>();
        // The order is required: the view and error model must exist before actions are bound to
        // its buttons, and every action field must exist before refreshViewState, because
        // refreshActionStates calls setEnabled on all of them.
        initViewProperties();
        initActions();
        // Later steps in this constructor call methods on the detail copy and on theSummary, so
        // both must be supplied.
        initContentStateConditions();
        refreshViewContent();
        refreshViewState();
        // setText during refreshViewContent leaves the caret at the end, so it is moved back to
        // the start to show the top of the message.
        view.getTextArea().setCaretPosition(0);
        // The route length is shown as an integer by truncation, so a length of 412.7 displays as
        // 412.
        if (!theSummary.isLengthNull()) {
            view.getRouteLenghtTextField().setText(new Integer((int) theSummary.getLength()).toString());
        }
    }

    /**
     * Takes the initial acknowledgement and suspendable state from the message's summary; check
     * replies later overwrite both.
     */
    private void initContentStateConditions() {
        addressAck = editedMsg.getMessageSummary().getAckForOriginator();
        canSuspend = editedMsg.getMessageSummary().getSuspendable();
    }

    /**
     * Refreshes the view state after the flag changes, because it gates several actions and
     * closing.
     */
    private void setAssociatedFlightPlanListWindowsOpened(boolean windowsOpened) {
        associatedFlightPlanListWindowsOpened = windowsOpened;
        refreshViewState();
    }

    private void setClosable(boolean isClosable) {
        getFrameAdapter().setClosable(isClosable);
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Applies a check reply to the working message and summary, refreshes content and state, then
     * reconfigures the view for the AO4D profile. A reply with no acknowledgement value counts as
     * not acknowledged, which turns the originator field red.
     */
    public void updateOnCheckReply(CheckReply reply) {
        canSuspend = reply.getSuspendable();
        if (reply.isAckForOriginatorNull()) {
            addressAck = false;
        } else {
            addressAck = reply.getAckForOriginator();
        }
        editedMsg.setErrors(reply.getErrors());
        editedMsg.setFpdKey(reply.getFpdKey());
        editedMsg.setText(reply.getMsgText());

        // Length, profile difference, AO4D flag, flight plan id and keys come from the reply's
        // summary info; the originator is carried over from the message's own summary.
        MessageSummary replyInfo = reply.getInfo();
        editedMsg.getMessageSummary().setLength(replyInfo.getLength());
        editedMsgSummary.setOriginator(editedMsg.getMessageSummary().getOriginator());
        editedMsgSummary.setProfileDifference(replyInfo.getProfileDifference());
        if (!replyInfo.isHasAo4dProfileNull()) {
            editedMsgSummary.setHasAo4dProfile(replyInfo.getHasAo4dProfile());
        }
        String fpdKey = reply.getFpdKey();
        // A non-blank FPD key wins as the flight plan id; if the key is null or only spaces, the
        // info's own IFPL id is used instead.
        editedMsgSummary.setIFplId(fpdKey != null && fpdKey.trim().length() > 0 ? fpdKey : replyInfo.getIFplId());
        // From here on the working summary is the one installed in editedMsg, so the key updates
        // below go to the summary that the message carries.
        editedMsg.setMessageSummary(editedMsgSummary);

        editedMsgSummary.getKeys().setAircId(replyInfo.getKeys().getAircId());
        editedMsgSummary.getKeys().setAdep(replyInfo.getKeys().getAdep());
        editedMsgSummary.getKeys().setAdes(replyInfo.getKeys().getAdes());
        editedMsgSummary.getKeys().setEobd(replyInfo.getKeys().getEobd());
        editedMsgSummary.setLength(replyInfo.getLength());

        // The content refresh runs under the refreshing flag, so placing the reply text into the
        // text area is not counted as a user edit.
        refreshViewContent();
        refreshViewState();
        // Workaround to pass AO4D info
        ViewConfigurator.configureView(view, server, !editedMsgSummary.isHasAo4dProfileNull() && editedMsgSummary.getHasAo4dProfile());
    }

    /**
     * Empties the message, resets its filing time to a new date-time, clears the originator
     * address, errors and error flags, and then redraws; the cleared text reaches the view under
     * the refreshing flag.
     */
    private void clear() {
        editedMsg.setText("");
        editedMsg.getMessageSummary().setHasAo4dProfile(false);
        editedMsg.getMessageSummary().setFileTime(DateHelper.createDateTime());
        editedMsg.getMessageSummary().getOriginator().setOriginatorAddress(null);
        editedMsg.setErrors(new MessageError[0]);
        editedMsg.setErrorFlags(new MessageErrorFlag[0]);
        showMessage("Message Cleared Successfully");
        refreshViewContent();
        refreshViewState();
    }

    /**
     * Builds the panel and wires every listener that keeps the focus flags, the working text, the
     * undo history, the caret label and the action states up to date.
     */
    private void initViewProperties() {
        view = new FlightPlanEditorPanel(server);
        view.getIncludePosrteCheckBox().setVisible(server == FPServer.IFPS);
        // POSRTE inclusion is only offered for IFPL and ICHG message titles; for any other title,
        // or a missing summary, the checkbox stays disabled.
        view.getIncludePosrteCheckBox().setEnabled(editedMsgSummary != null
                && editedMsgSummary.getTitle() != null
                && (editedMsgSummary.getTitle().equals("IFPL") || editedMsgSummary.getTitle().equals("ICHG")));
        view.getTestButton().setVisible(server == FPServer.IFPS);
        view.getRejectButton().setVisible(server == FPServer.IFPS);
        view.getDeleteButton().setVisible(server == FPServer.IFPS);
        view.getFilingTimeTextField().setFocusable(false);

        // Workaround to pass AO4D info
        ViewConfigurator.configureView(view, server, editedMsgSummary != null && !editedMsgSummary.isHasAo4dProfileNull() && editedMsgSummary.getHasAo4dProfile());

        // Every document edit goes to the undo manager, but undo and redo states are refreshed
        // only for user edits, since a content refresh is followed by refreshViewState anyway.
        view.getTextArea().getDocument().addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                undoManager.addEdit(e.getEdit(), refreshing);
                if (!refreshing) {
                    refreshUndoRedoActionStates();
                }
            }
        });
        // Gaining focus makes the message text the source for copy, query and show, and shows the
        // caret explicitly.
        view.getTextArea().addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                editorHasFocus = true;
                originatorFieldHasFocus = false;
                errorTableHasFocus = false;
                refreshTextSelectionActionStates();
                view.getTextArea().getCaret().setVisible(true);
            }

            public void focusLost(FocusEvent e) {
                if (getFrameAdapter() != null) {
                    // Losing focus only counts when the new owner is null or inside this editor's
                    // frame panel, so moving to a menu or another window keeps the selection that
                    // menu actions need.
                    if (hasComponentLostFocus(e)) {
                        editorHasFocus = false;
                        clearSelectionOnFocusLoss(view.getTextArea());
                        refreshTextSelectionActionStates();
                    }
                }
            }
        });
        view.getTextArea().addCaretListener(new CaretListener() {
            public void caretUpdate(final CaretEvent e) {
                try {
                    // Swing line indices start at 0, so one is added; the column is the caret
                    // offset minus the line start plus one, so an offset of 15 on a line starting
                    // at offset 10 shows column 6.
                    int lineNr = view.getTextArea().getLineOfOffset(e.getDot()) + 1;
                    int columnNr = e.getDot() - view.getTextArea().getLineStartOffset(lineNr - 1) + 1;
                    updateCaretStatus(lineNr, columnNr);
                    refreshTextSelectionActionStates();
                } catch (BadLocationException ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Runs only for user edits: it disables Suspend, stores the text in the working message,
        // marks it unvalidated, updates the change label and refreshes the action states.
        view.getTextArea().getDocument().addDocumentListener(new DocumentAdapter() {
            protected void textChanged(String text) {
                if (!refreshing) {
                    canSuspend = false;
                    editedMsg.setText(text);
                    setValid(false);
                    updateChangeStatus();
                    refreshViewState();
                }
            }
        });
        view.getOriginatorAddressTextField().addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                originatorFieldHasFocus = true;
                editorHasFocus = false;
                errorTableHasFocus = false;
                refreshTextSelectionActionStates();
            }

            public void focusLost(FocusEvent e) {
                if (getFrameAdapter() != null) {
                    if (hasComponentLostFocus(e)) {
                        originatorFieldHasFocus = false;
                        clearSelectionOnFocusLoss(view.getOriginatorAddressTextField());
                        refreshTextSelectionActionStates();
                    }
                }
            }
        });
        // A non-editable field lets the user select part of an error message without changing it;
        // FlightPlanErrorTableModel uses it as the cell editor.
        errorEditorTextField = new JTextField();
        errorEditorTextField.setEditable(false);
        errorEditorTextField.addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                refreshTextSelectionActionStates();
            }
        });
        // full focus chain for errorEditorTextField is thus:
        // errorTable -> errorTable.focusGained -> errorTable.focusLost -> errorEditorTextField.focusGained -> ... -> errorEditorTextField.focusLost ->  errorTable.focusGained
        // this also applies on gained focus induced by eg copy operations.
        //
        // for focusGained events, the errorTable.focusGained triggers (before the errorEditorTextField implicitely gains focus).
        //
        // for focusGained events on the editor componet, errorEditorTextField.focusLost triggers as the componetn is attached to the errorTable.
        //
        // eg user selects a row and hits copy on the main-menu. then the following sequence arises:
        // FlightPlanEditorControllerImpl.refreshTextSelectionActionStates with editorHasFocus/originatorFieldHasFocus == false .. but errorTableHasFocus == true for the copyAction.enable(true) clause
        // FlightPlanErrorTableModel.editCellAt with CellEditor.beginEdit this will request the focusLost first and then the focusGained for the editorComponet (ie focus chain noted above) -> we might lose the selection information in the errorEditorTextField
        // FlightPlanEditorControllerImpl.copyAction.actionPerformed -> will be enabled (relies on refreshTextSelectionActionStates), but calls FlightPlanEditorControllerImpl.getSelectedText with all hasFocus flags defaulting to FALSE -> prevent getting a proper selectedText in the errorEditorTextField
        errorEditorTextField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                errorTableHasFocus = true;
                originatorFieldHasFocus = false;
                editorHasFocus = false;
                refreshTextSelectionActionStates();
            }

            // Left empty so that moving focus from this field back to its table keeps
            // errorTableHasFocus set; the table's own focusLost clears the flag when focus really
            // leaves.
            public void focusLost(FocusEvent e) {
            }
        });

        errorModel = new FlightPlanErrorTableModel(view.getErrorTable(), errorEditorTextField);
        view.getErrorTable().setSelectionBackground(PreferenceService.getValue(CommonPreferences.FOCUS_BACKGROUND_COLOR));
        view.getErrorTable().setSelectionForeground(Color.BLACK);

        // Columns 0, 2 and 3 get fixed widths of 90, 120 and 20 pixels; TableColResizeHack
        // subtracts these same values, so a change here must be mirrored there.
        view.getErrorTable().getColumnModel().getColumn(0).setMaxWidth(90);
        view.getErrorTable().getColumnModel().getColumn(0).setMinWidth(90);
        view.getErrorTable().getColumnModel().getColumn(2).setMaxWidth(120);
        view.getErrorTable().getColumnModel().getColumn(2).setMinWidth(120);
        view.getErrorTable().getColumnModel().getColumn(3).setMaxWidth(20);
        view.getErrorTable().getColumnModel().getColumn(3).setMinWidth(20);

        // Multiple rows may be selected because Ignore/Unignore, Copy and the select-all restore
        // in ignore work on several rows.
        view.getErrorTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The Go To, Ignore, Unignore and Set Map Time actions depend on the selection, so every
        // selection change recomputes action states.
        view.getErrorTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                refreshActionStates();
            }
        });
        // Must run after the column widths above are set and while the table sits in its scroll
        // pane, because the hack reads the table's parent once.
        TableColResizeHack.attachToTable(view.getErrorTable());

        view.getErrorTable().addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                errorTableHasFocus = true;
                originatorFieldHasFocus = false;
                editorHasFocus = false;
                refreshTextSelectionActionStates();
            }

            public void focusLost(FocusEvent e) {
                if (getFrameAdapter() != null) {
                    // Focus moving into the table's own cell editor is not a loss, so the flag and
                    // the editor's selection are kept.
                    if (e.getOppositeComponent() != errorEditorTextField) {
                        if (hasComponentLostFocus(e)) {
                            clearSelectionOnFocusLoss(errorEditorTextField);
                            errorTableHasFocus = false;
                            refreshTextSelectionActionStates();
                        }
                    }
                }
            }
        });

        // A double click toggles the ignore state of the selection, trying Unignore first and then
        // Ignore; clicks on a column with an empty header name are skipped.
        view.getErrorTable().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                int hitColumnIndex = view.getErrorTable().columnAtPoint(event.getPoint());
                String hitColumnName = view.getErrorTable().getColumnName(hitColumnIndex);
                if (event.getClickCount() == 2 && !hitColumnName.isEmpty()) {
                    if (unignoreAction.isEnabled()) {
                        unignore();
                    } else if (ignoreAction.isEnabled()) {
                        ignore();
                    }
                }
            }
        });

        // A second selection listener shows the selected row's comment in the status line.
        view.getErrorTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                keepValuesSelectedInTable();
            }
        });

        errorEditorTextField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                if (event.getClickCount() == 2) {
                    // The click point is relative to the editor field, so it is converted to table
                    // coordinates through screen positions before the column is found; a double
                    // click on model column 2 does not jump to the error.
                    Point p = new Point(event.getXOnScreen() - view.getErrorTable().getLocationOnScreen().x, event.getYOnScreen() - view.getErrorTable().getLocationOnScreen().y);
                    int viewColumn = view.getErrorTable().columnAtPoint(p);
                    final int modelColumn = view.getErrorTable().convertColumnIndexToModel(viewColumn);
                    if (modelColumn != 2 && goToAction.isEnabled()) {
                        goTo();
                    }
                }
            }
        });

        // Applies the editor preferences and initialises the change label before the first content
        // refresh.
        applyPreferences();
        updateChangeStatus();
    }

    /**
     * Puts the first selected row's tooltip comment in the status line, or clears the line if that
     * row has none; with no selection the line is left as it is.
     */
    private void keepValuesSelectedInTable() {
        if (view.getErrorTable().getSelectedRow() >= 0) {
            String tooltipComment = ((FlightErrorData) view.getErrorTable().getModel().getValueAt(view.getErrorTable().getSelectedRow(), 1)).getTooltipText();
            if (tooltipComment != null)
                showMessage("COMMENT: " + tooltipComment);
            else
                showMessage("");
        }
    }


    /**
     * Keeps the error text column (column 1) as wide as the widest message plus an 8 pixel margin,
     * but never narrower than the space left by the fixed columns, so short messages fill the view
     * and long ones scroll.
     */
    private static class TableColResizeHack {
        JTable table;
        Component scrollViewPort;
        int colWidth;
        TableColumn errorTxtCol;

        public static void attachToTable(JTable table) {
            new TableColResizeHack(table);
        }

        private TableColResizeHack(JTable table) {
            this.table = table;
            // The parent is read once at attach time and is expected to be the scroll pane's
            // viewport, whose resize events trigger a new layout.
            scrollViewPort = table.getParent();
            errorTxtCol = table.getColumnModel().getColumn(1);
            errorTxtCol.setResizable(false); // the column is not resizable directly - its width is set on every resize
            table.getModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    // The widest message width is measured again only when the table data changes;
                    // viewport resizes reuse the cached value.
                    colWidth = getWidthWidest2ndCol() + 8; 	// +8 just a little margin
                    resize();
                }
            });
            scrollViewPort.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    resize();
                }
            });
        }

        private void resize() {
            // the widths of the other three columns
            int viewW = scrollViewPort.getSize().width
                    - 90
                    - 120
                    - 20;
            // Example: a viewport 800 pixels wide leaves 800 - 230 = 570; if the widest message
            // measures 600 then colWidth is 608, which is used instead of 570.
            int newW = colWidth < viewW ? viewW : colWidth;
            errorTxtCol.setMinWidth(newW);
            errorTxtCol.setMaxWidth(newW);
            errorTxtCol.setPreferredWidth(newW);
            table.invalidate();
        }

        private int getWidthWidest2ndCol() {
            // A 1x1 off-screen image is used only to get a Graphics for measuring text in the
            // table font. An empty table gives 0, so the column then simply fills the available
            // width. Column 1 values must be FlightErrorData.
            Image dummy = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
            int w = 0;
            for (int i = 0; i < table.getRowCount(); i++) {
                String txt = ((FlightErrorData) table.getModel().getValueAt(i, 1)).getErrorMessage();
                int w1 = dummy.getGraphics().getFontMetrics(table.getFont()).stringWidth(txt); // measures the text with the table font
                if (w1 > w)
                    w = w1;
            }
            return w;
        }
    }

    /**
     * Treats focus as lost when the new owner is null or lies inside this editor's frame panel;
     * focus going to components outside the panel leaves the flags and selections untouched.
     */
    private boolean hasComponentLostFocus(FocusEvent e) {
        Component opposite = e.getOppositeComponent();
        boolean lost = opposite == null || isSameOrHasForParent(opposite, getFrameAdapter().getFramePanel());
        return lost;
    }

    /**
     * Collapses the selection to its start, so the caret stays put and no stale selection feeds
     * later copy or query actions.
     */
    private static void clearSelectionOnFocusLoss(JTextComponent theComponent) {
        theComponent.setSelectionEnd(theComponent.getSelectionStart());
    }

    /**
     * Null texts compare as empty strings, so a null original and an empty edited text count as
     * unchanged.
     */
    private boolean fplChanged() {
        String original = originalMsg.getText() != null ? originalMsg.getText() : "";
        String edited = editedMsg.getText() != null ? editedMsg.getText() : "";
        return !edited.equals(original);
    }

    /**
     * Also latches showDifference once any change is seen, so the length difference stays visible
     * after the text returns to the original.
     */
    private void updateChangeStatus() {
        StringBuffer buf = new StringBuffer();
        boolean fplChanged = fplChanged();
        if (fplChanged) {
            showDifference = true;
        }
        buf.append("Text   ").append((fplChanged()) ? "changed" : "identical");
        view.getChangeLabel().setText(buf.toString());
    }

    private void updateCaretStatus(int row, int col) {
        StringBuffer buf = new StringBuffer();
        buf.append("line:  ").append(Integer.toString(row)).append("    column:  ").append(Integer.toString(col));
        view.getCaretLabel().setText(buf.toString());
    }

    /**
     * Any change to one of these preferences makes handlePreferenceEvent apply all editor
     * preferences again.
     */
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        return new PreferenceKey<?>[]{
                FPLPreferences.MSG_EDITOR_FONT,
                FPLPreferences.EDITOR_CARET_COLOR,
                FPLPreferences.EDITOR_BACKGROUND_COLOR,
                FPLPreferences.EDITOR_FOREGROUND_COLOR,
                FPLPreferences.EDITOR_SELECTION_FOREGROUND_COLOR,
                FPLPreferences.EDITOR_SELECTION_BACKGROUND_COLOR,
                FPLPreferences.MSG_EDITOR_USE_OF_ANTI_ALIASED_FONT
        };
    }

    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
        applyPreferences();
    }

    private void applyPreferences() {
        // The error table font is three points smaller than the editor font, so a 14 point editor
        // font gives an 11 point table; the table header takes the change label's font.
        Font editorFont = PreferenceService.getValue(FPLPreferences.MSG_EDITOR_FONT);
        view.getTextArea().setFont(editorFont);
        view.getTextArea().setUsingAntiAliasing(PreferenceService.getValue(FPLPreferences.MSG_EDITOR_USE_OF_ANTI_ALIASED_FONT));

        view.getTextArea().setCaretColor(PreferenceService.getValue(FPLPreferences.EDITOR_CARET_COLOR));
        view.getTextArea().setFixedBackground(PreferenceService.getValue(FPLPreferences.EDITOR_BACKGROUND_COLOR));
        view.getTextArea().setForeground(PreferenceService.getValue(FPLPreferences.EDITOR_FOREGROUND_COLOR));
        view.getTextArea().setSelectionColor(PreferenceService.getValue(FPLPreferences.EDITOR_SELECTION_BACKGROUND_COLOR));
        view.getTextArea().setSelectedTextColor(PreferenceService.getValue(FPLPreferences.EDITOR_SELECTION_FOREGROUND_COLOR));

        // reduce size of table font a little bit
        view.getErrorTable().setFont(editorFont.deriveFont(editorFont.getSize2D() - 3.0f));
        view.getErrorTable().getTableHeader().setFont(view.getChangeLabel().getFont());
    }

    /**
     * Only checked in creation mode, where the originator is typed in. An empty or blank field is
     * accepted; anything else must be seven or eight upper-case letters or digits, so ABCDEFGH
     * passes while abcdefg or ABC fail and put focus back on the selected field.
     */
    private boolean validateAddress() {
        if (isInCreationMode()) {
            String address = view.getOriginatorAddressTextField().getText();
            boolean valid = address == null || address.trim().length() == 0 || address.matches("[A-Z0-9]{7,8}");
            if (!valid) {
                view.getOriginatorAddressTextField().selectAll();
                view.getOriginatorAddressTextField().requestFocusInWindow();
                notifyMessage(MessageLevel.ERROR, "Error",
                        "The originator address field does not contain a valid AFTN or SITA address.",
                        address, PromptOptions.OK);
            }
            return valid;
        }
        return true;
    }

    /**
     * Creates all actions, groups the Process and Display actions into sub-menus, sets where each
     * is published, registers the popups and binds the buttons; the view must already exist.
     */
    private void initActions() {
        final List<Action> processActions = new ArrayList<>();
        final List<Action> displayActions = new ArrayList<>();
        exportAction = new AbstractAction("Export") {

            private static final long serialVersionUID = 1754036441213796031L;

            public void actionPerformed(ActionEvent e) {
                export();
            }
        };
        final Icon exportIcon = ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/export.gif");
        exportAction.putValue(Action.SHORT_DESCRIPTION, "Export (Ctrl+Shift+E)");
        exportAction.putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_E));
        exportAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl shift E"));
        exportAction.putValue(Action.SMALL_ICON, exportIcon);
        // Export is the only top-level action published to both menu and toolbar; the loop below
        // leaves its destination unchanged.
        exportAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
        actions.add(exportAction);
        referAction =
                new AbstractAction("Refer") {

                    private static final long serialVersionUID = 4926789706602319972L;

                    public void actionPerformed(ActionEvent e) {
                        // Refer runs only after the user confirms with Yes.
                        if (PromptChoices.OK ==
                                notifyMessage(MessageLevel.QUESTION, "Confirm", "REFER ?", "", PromptOptions.YES_NO)) {
                            referEfpm(editedMsgSummary);
                        }
                    }
                };
        actions.add(referAction);
        revertAction = new AbstractAction("Revert") {
            private static final long serialVersionUID = -2842816393014828649L;

            public void actionPerformed(ActionEvent e) {
                if (PromptChoices.OK ==
                        notifyMessage(MessageLevel.QUESTION, "Warning", "REVERT ?", "", PromptOptions.YES_NO)) {
                    revertEditor();
                }
            }
        };
        revertAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK));
        actions.add(revertAction);
        plotVerticalViewAction =
                new AbstractAction("Plot Profile and Vertical View") {
                    private static final long serialVersionUID = 744946549669210832L;

                    public void actionPerformed(ActionEvent e) {
                        plot(true);
                    }
                };
        actions.add(plotVerticalViewAction);
        ifpstopIfpstartAction =
                new AbstractAction("IFPSTOP ... IFPSTART") {
                    private static final long serialVersionUID = -2465800588024251706L;

                    public void actionPerformed(ActionEvent e) {
                        ifpStopIfpStart();
                    }
                };
        actions.add(ifpstopIfpstartAction);
        displayOutputMessageAction =
                new AbstractAction("Display Output Message") {
                    private static final long serialVersionUID = -1725461245846008403L;

                    public void actionPerformed(ActionEvent e) {
                        transmit(false);
                    }
                };
        actions.add(displayOutputMessageAction);
        openRouteProposalsWindowAction =
                new AbstractAction("Open Route Proposals Window") {

                    private static final long serialVersionUID = 1393681756302957122L;

                    public void actionPerformed(ActionEvent e) {
                        proposeRoutes(false);
                    }
                };
        actions.add(openRouteProposalsWindowAction);
        displayOperationalUnitsAction =
                new AbstractAction("Display in Operational Units") {

                    private static final long serialVersionUID = 9217159490813636341L;

                    public void actionPerformed(ActionEvent e) {
                        displayOperationalUnits();
                    }
                };
        // Display in Operational Units is added to the menu only if the message already has an
        // AO4D profile and text at construction, but it is always put in the text popup and
        // enabled by refreshActionStates.
        boolean isTextEntered = editedMsg.getText() != null && editedMsg.getText().length() != 0;
        if (!editedMsgSummary.isHasAo4dProfileNull() && editedMsgSummary.getHasAo4dProfile() && isTextEntered)
            actions.add(displayOperationalUnitsAction);

        testAction =
                new AbstractAction("Test") {

                    private static final long serialVersionUID = 106967903593203019L;

                    public void actionPerformed(ActionEvent e) {
                        // Test validates the address, snapshots the message as last checked, marks
                        // it unvalidated and runs a check without applying.
                        if (validateAddress()) {
                            lastCheckedMessage = editedMsg.copy();
                            setValid(false);
                            check(false, false);
                        }
                    }
                };
        testAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_T, KeyEvent.CTRL_MASK));
        processActions.add(testAction);
        // Apply follows the same steps as Test but asks the check to apply the message.
        andApplyAction =
                new AbstractAction("Apply") {
                    private static final long serialVersionUID = -2707454469806438677L;

                    public void actionPerformed(ActionEvent e) {
                        if (validateAddress()) {
                            lastCheckedMessage = editedMsg.copy();
                            setValid(false);
                            check(true, false);
                        }
                    }
                };
        processActions.add(andApplyAction);
        proposeRoutesAction =
                new AbstractAction("Propose Routes") {
                    private static final long serialVersionUID = -5693479099929984555L;

                    public void actionPerformed(ActionEvent e) {
                        proposeRoutes(true);
                    }
                };
        processActions.add(proposeRoutesAction);
        rejectAction =
                new AbstractAction("Reject") {
                    private static final long serialVersionUID = 2508545108153484248L;

                    public void actionPerformed(ActionEvent e) {
                        rejectEfpm(editedMsg);
                    }
                };
        processActions.add(rejectAction);
        deleteAction =
                new AbstractAction("Delete") {
                    private static final long serialVersionUID = -9193023337988440570L;

                    public void actionPerformed(ActionEvent e) {
                        deleteEfpm(editedMsgSummary);
                    }
                };
        deleteAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK));
        processActions.add(deleteAction);
        transmitAction =
                new AbstractAction("Transmit") {
                    private static final long serialVersionUID = -4798008383151412274L;

                    public void actionPerformed(ActionEvent e) {
                        transmit(true);
                    }
                };
        processActions.add(transmitAction);
        // Container for the Process sub-menu; the sub actions are attached under the Sub Actions
        // key, so its own actionPerformed does nothing.
        final Action processMenu = new AbstractAction("Process") {
            private static final long serialVersionUID = 6782754869419183478L;

            public void actionPerformed(ActionEvent e) {
                // no real action.
            }
        };
        processMenu.putValue("Sub Actions", processActions);
        actions.add(processMenu);
        // create the display menu with action inside (for displaying) ..
        listAction =
                new AbstractAction("List") {
                    private static final long serialVersionUID = 2081028285627852086L;

                    public void actionPerformed(ActionEvent e) {
                        listProfile();
                    }
                };
        listAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK));
        displayActions.add(listAction);
        plotAction =
                new AbstractAction("Plot") {
                    private static final long serialVersionUID = -6315494340456197459L;

                    public void actionPerformed(ActionEvent e) {
                        plot(PreferenceService.getValue(FPLPreferences.VERTICAL_VIEW_WHEN_PLOTTING));
                    }
                };
        displayActions.add(plotAction);
        sidAction =
                new AbstractAction("SID") {
                    private static final long serialVersionUID = -6829091108026294413L;

                    public void actionPerformed(ActionEvent e) {
                        sidNStar(true);
                    }
                };
        displayActions.add(sidAction);
        starAction =
                new AbstractAction("STAR") {
                    private static final long serialVersionUID = -8936645597631544692L;

                    public void actionPerformed(ActionEvent e) {
                        sidNStar(false);
                    }
                };
        displayActions.add(starAction);
        queryIdAction =
                new AbstractAction("Query") {
                    private static final long serialVersionUID = -7393739326853549776L;


                    public void actionPerformed(ActionEvent e) {
                        query(getSearchType());
                    }
                };
        displayActions.add(queryIdAction);
        showIdAction =
                new AbstractAction("Show") {
                    private static final long serialVersionUID = 2063902588818646548L;

                    public void actionPerformed(ActionEvent e) {
                        show(getSearchType());
                    }
                };
        displayActions.add(showIdAction);
        // create menu item (not a popup item) and add sub actions i.e.
        // display actions ..
        final Action displayMenu = new AbstractAction("Display") {
            private static final long serialVersionUID = -5957928761897169336L;

            public void actionPerformed(ActionEvent e) {
                // no real action.
            }
        };
        displayMenu.putValue("Sub Actions", displayActions);
        // now add this menu item to the main actions ..
        actions.add(displayMenu);
        optionsAction =
                new AbstractAction("Options...") {
                    private static final long serialVersionUID = -6684868879874856772L;

                    public void actionPerformed(ActionEvent e) {
                        showOptions();
                    }
                };
        optionsAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
        actions.add(optionsAction);
        actions.add(new TActionSeparator(DesktopMenu.ACTION));
        clearAction =
                new AbstractAction("Clear") {
                    private static final long serialVersionUID = -2256712261637898917L;

                    public void actionPerformed(ActionEvent e) {
                        clear();
                    }
                };
        actions.add(clearAction);
        goToAction =
                new AbstractAction("Go To") {
                    private static final long serialVersionUID = 3903797687919306094L;

                    public void actionPerformed(ActionEvent e) {
                        goTo();
                    }
                };
        actions.add(goToAction);
        ignoreAction =
                new AbstractAction("Ignore") {
                    private static final long serialVersionUID = -3461442941408566537L;

                    public void actionPerformed(ActionEvent e) {
                        ignore();
                    }
                };
        actions.add(ignoreAction);
        unignoreAction =
                new AbstractAction("Unignore") {
                    private static final long serialVersionUID = -7674873657344450697L;

                    public void actionPerformed(ActionEvent e) {
                        unignore();
                    }
                };
        actions.add(unignoreAction);
        ifpAction =
                new AbstractAction("IFP") {
                    private static final long serialVersionUID = 914158473062606408L;

                    public void actionPerformed(ActionEvent e) {
                        ifp();
                    }
                };
        actions.add(ifpAction);
        setMapTimeAction =
                new AbstractAction("Set Map RS applicability") {
                    private static final long serialVersionUID = -7721510253605477225L;

                    public void actionPerformed(ActionEvent e) {
                        setMapTime();
                    }
                };
        actions.add(setMapTimeAction);
        suspendAction =
                new AbstractAction("Suspend") {
                    private static final long serialVersionUID = -2857564454617846830L;

                    public void actionPerformed(ActionEvent e) {
                        if (PromptChoices.OK ==
                                notifyMessage(MessageLevel.QUESTION, "Confirm", "SUSPEND ?", "", PromptOptions.YES_NO)) {
                            suspend();
                        }
                    }
                };
        actions.add(suspendAction);
        // set action publication destination
        for (Action action : processActions) {
            // Process and display sub actions go to the menu only; the loop after this one does
            // the same for top-level actions except Export. Undo, redo, copy, paste, cut, print
            // and the later actions are added afterwards, so these loops do not touch them.
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
        }
        for (Action action : displayActions) {
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
        }
        for (Action action : actions) {
            if (action != exportAction) {
                action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
            }
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
        }
        // Each undo or redo also refreshes the two actions' states, because the undo manager's
        // ability to go further changes after each step.
        undoAction =
                new ChmiUndoAction() {
                    private static final long serialVersionUID = 516269653356814792L;

                    public void actionPerformed(ActionEvent e) {
                        undoManager.undo();
                        if (view.getTextArea().getText().equals("") && undoManager.canUndo()) {
                            // Here is an extra undo implemented because there
                            // is a redundant document event from setText("")
                            undoManager.undo();
                        }
                        refreshUndoRedoActionStates();
                    }
                };
        actions.add(undoAction);
        redoAction =
                new ChmiRedoAction() {
                    private static final long serialVersionUID = 1246143701530453303L;

                    public void actionPerformed(ActionEvent e) {
                        undoManager.redo();
                        if (view.getTextArea().getText().equals("") && undoManager.canRedo()) {
                            // Here is an extra redo implemented because there
                            // is a redundant document event from setText("")
                            undoManager.redo();
                        }
                        refreshUndoRedoActionStates();
                    }
                };
        actions.add(redoAction);
        copyAction =
                new ChmiCopyAction() {
                    private static final long serialVersionUID = -5581409888065647685L;

                    // Copies whatever getSelectedText returns for the component named by the focus
                    // flags.
                    public void actionPerformed(ActionEvent e) {
                        putInClipboard(getSelectedText());
                    }
                };
        actions.add(copyAction);
        pasteAction =
                new ChmiPasteAction() {
                    private static final long serialVersionUID = 5040032390675204925L;

                    public void actionPerformed(ActionEvent e) {
                        paste(getFromClipboard());
                    }
                };
        actions.add(pasteAction);
        cutAction =
                new ChmiCutAction() {
                    private static final long serialVersionUID = 2171811749569423293L;

                    public void actionPerformed(ActionEvent e) {
                        cut();
                    }
                };
        actions.add(cutAction);
        printAction =
                new FlightPrintAction() {
                    private static final long serialVersionUID = -820343470574907268L;

                    // Prints under this editor's window name through the inherited print support,
                    // which in turn calls doPrint.
                    protected void print(String type, String fileName) {
                        FlightPlanEditorControllerImpl.this.print(type, FlightPlanEditorControllerImpl.this.getName(), 0, fileName, false);
                    }
                };
        actions.add(printAction);
        atfcmArcidAction =
                new AbstractAction("ATFCM ARCID List") {
                    private static final long serialVersionUID = -6293751420097915631L;

                    public void actionPerformed(ActionEvent e) {
                        // The editor selection is saved before launching the ATFCM query and
                        // restored afterwards with selectText, which also gives focus back to the
                        // text area.
                        int start = view.getTextArea().getSelectionStart();
                        int end = view.getTextArea().getSelectionEnd();
                        ChmiControllerAccess.getChmiControllerImplInstance().getAtfcmApplication().launchArcidListQuery(AtfcmServerDestination.TACT, prepareQueryArcidList(), null, null);
                        selectText(start, end, false);
                    }
                };
        actions.add(atfcmArcidAction);
        atfcmFlightListAction =
                new AbstractAction("ATFCM Flight List") {
                    private static final long serialVersionUID = -2017268138115979406L;

                    public void actionPerformed(ActionEvent e) {
                        int start = view.getTextArea().getSelectionStart();
                        int end = view.getTextArea().getSelectionEnd();
                        ChmiControllerAccess.getChmiControllerImplInstance().getAtfcmApplication().launchFlightListQuery(AtfcmServerDestination.TACT, prepareQueryFlightList(), null, null);
                        selectText(start, end, false);
                    }
                };
        actions.add(atfcmFlightListAction);
        flightManagementAction =
                new AbstractAction("Flight Management") {
                    private static final long serialVersionUID = -2017268138115979406L;

                    public void actionPerformed(ActionEvent e) {
                        // Flight Management is opened on the baseline message in EDIT_EXISTING
                        // mode, not on the edited text.
                        managerStub.launchFlightManagement(
                                originalMsg,
                                autoCheck,
                                allowRemoval,
                                FlightPlanEditionMode.EDIT_EXISTING);
                    }
                };
        actions.add(flightManagementAction);
        assocAction =
                new AbstractAction("Assoc Messages") {
                    private static final long serialVersionUID = -3990415533241648878L;

                    public void actionPerformed(ActionEvent e) {
                        int start = view.getTextArea().getSelectionStart();
                        int end = view.getTextArea().getSelectionEnd();

                        // Starts a separate flight plan edition controller only to run the
                        // associated message list query.
                        FlightPlanEditionControllerImpl fpEditionController = new FlightPlanEditionControllerImpl(server, accessManager);
                        FlightPlanEditionControllerStub stub = FlightPlanEditionControllerStub.Factory.newInstance(fpEditionController);
                        fpEditionController.setControllerStub(stub);
                        fpEditionController.start(new IProcedureStatusListener() {
                            public void procedureCompleted(ProcedureStatus status) {
                                if (status != ProcedureStatus.SUCCESS) {
                                }
                            }
                        });
                        // The aircraft id comes from the editor selection first, then from the
                        // error editor selection, each capped at 7 characters, and otherwise from
                        // the summary key; selecting ABC1234X sends ABC1234.
                        String arcid = "";
                        if (view.getTextArea().getSelectedText() != null) {
                            arcid = limitText(view.getTextArea().getSelectedText(), 7);
                        } else if (errorEditorTextField.getSelectedText() != null) {
                            arcid = limitText(errorEditorTextField.getSelectedText(), 7);
                        } else {
                            arcid = editedMsgSummary.getKeys().getAircId();
                        }
                        fpEditionController.launchAssocFplListQuery(arcid);
                        selectText(start, end, false);
                    }
                };
        actions.add(assocAction);
        setRouteAction =
                new AbstractAction("Set") {
                    private static final long serialVersionUID = -1679591386183974976L;

                    public void actionPerformed(ActionEvent e) {
                        // The route field task is launched only when the message has text.
                        String routeText = editedMsg.getText();
                        if (routeText != null && !routeText.isEmpty()) {
                            GetRouteFieldTask task = new GetRouteFieldTask(FlightControllerUtil.getContext(server, FplContext.FPEditor), server, editedMsgSummary, routeText);
                            launchBackgroundTask(task);
                        }
                    }
                };
        clearRouteAction =
                new AbstractAction("Clear") {
                    private static final long serialVersionUID = 8819339308135021064L;

                    public void actionPerformed(ActionEvent e) {
                        // Emptying the proposed route field re-enables Apply, which stays disabled
                        // while a proposed route is present.
                        view.getTextAreaRoute().setText("");
                        refreshActionStates();
                    }
                };
        // register text editor popup with cut/copy/paste ..
        registerPopupActionForComponent(copyAction, view.getTextArea(), true);
        // The text area popup carries the editing, processing and display actions, and the error
        // table popup the error handling and query actions; Set and Clear route are reachable only
        // through their buttons.
        registerPopupActionForComponent(pasteAction, view.getTextArea(), true);
        registerPopupActionForComponent(referAction, view.getTextArea(), true);
        registerPopupActionForComponent(revertAction, view.getTextArea(), true);
        registerPopupActionForComponent(plotVerticalViewAction, view.getTextArea(), true);
        registerPopupActionForComponent(ifpstopIfpstartAction, view.getTextArea(), true);
        registerPopupActionForComponent(displayOutputMessageAction, view.getTextArea(), true);
        registerPopupActionForComponent(openRouteProposalsWindowAction, view.getTextArea(), true);
        registerPopupActionForComponent(flightManagementAction, view.getTextArea(), true);
        registerPopupActionForComponent(displayOperationalUnitsAction, view.getTextArea(), true);
        registerPopupActionForComponent(processMenu, view.getTextArea(), true);
        registerPopupActionForComponent(displayMenu, view.getTextArea(), true);
        registerPopupActionForComponent(optionsAction, view.getTextArea(), true);
        registerPopupActionForComponent(new TActionSeparator(), view.getTextArea(), true);
        registerPopupActionForComponent(cutAction, view.getTextArea(), true);
        registerPopupActionForComponent(undoAction, view.getTextArea(), true);
        registerPopupActionForComponent(redoAction, view.getTextArea(), true);
        registerPopupActionForComponent(clearAction, view.getTextArea(), true);
        registerPopupActionForComponent(exportAction, view.getTextArea(), true);
        // register error table popup with goto/ignore/unignore
        registerPopupActionForComponent(goToAction, view.getErrorTable(), true);
        registerPopupActionForComponent(ignoreAction, view.getErrorTable(), true);
        registerPopupActionForComponent(unignoreAction, view.getErrorTable(), true);
        registerPopupActionForComponent(ifpAction, view.getErrorTable(), true);
        registerPopupActionForComponent(setMapTimeAction, view.getErrorTable(), true);
        registerPopupActionForComponent(queryIdAction, view.getErrorTable(), true);
        registerPopupActionForComponent(showIdAction, view.getErrorTable(), true);
        registerPopupActionForComponent(copyAction, view.getErrorTable(), true);
        registerPopupActionForComponent(exportAction, view.getErrorTable(), true);

        // set action on buttons.
        view.getQueryButton().setAction(queryIdAction);
        view.getShowButton().setAction(showIdAction);
        // On IFPS the combined button applies; on other servers it only tests.
        view.getTestAndApplyButton().setAction(server == FPServer.IFPS ? andApplyAction : testAction);
        view.getTestButton().setAction(testAction);
        view.getProposeRoutesButton().setAction(proposeRoutesAction);
        view.getRejectButton().setAction(rejectAction);
        view.getTransmitButton().setAction(transmitAction);
        view.getDeleteButton().setAction(deleteAction);
        view.getListButton().setAction(listAction);
        view.getListButton().setText("List Profile");
        view.getPlotButton().setAction(plotAction);
        view.getSidButton().setAction(sidAction);
        view.getStarButton().setAction(starAction);
        view.getSuspendButton().setAction(suspendAction);
        view.getRevertButton().setAction(revertAction);
        view.getVerticalButton().setAction(plotVerticalViewAction);
        view.getVerticalButton().setText("Vertical View");
        view.getProposalsButton().setAction(openRouteProposalsWindowAction);
        view.getProposalsButton().setText("Proposals Window");
        view.getReferButton().setAction(referAction);
        view.getOutputButton().setAction(displayOutputMessageAction);
        view.getOutputButton().setText("Output Message");
        view.getArcidListButton().setAction(atfcmArcidAction);
        view.getFlightListButton().setAction(atfcmFlightListAction);
        view.getAssocButton().setAction(assocAction);
        view.getSetRouteButton().setAction(setRouteAction);
        view.getClearRouteButton().setAction(clearRouteAction);
    }

    public IgnoreManualTreatmentType[] getIgnoreManualTreatmentTypes() {
        // Shows the ignore reasons dialog; null means the user cancelled, otherwise the chosen
        // treatment types are returned.
        final ManualTreatmentDialogue dialog = new ManualTreatmentDialogue(
                getFrameAdapter().getTopmostFrame(), ManualTreatmentDialogue.Type.IGNORE, "Apply", false, value -> ManualTreatmentUtils.getLabel((IgnoreReason) value));
        dialog.setVisible(true);
        if (dialog.isCancelled()) {
            return null;
        }
        return dialog.getIgnoreManualTreatmentTypes();
    }

    public RejectManualTreatmentType[] getRejectManualTreatmentTypes(boolean isSpecialFlight) {
        // Shows the reject reasons dialog, with the special flight flag passed through; null means
        // the user cancelled.
        final ManualTreatmentDialogue dialog = new ManualTreatmentDialogue(
                getFrameAdapter().getTopmostFrame(), ManualTreatmentDialogue.Type.REJECT, "Reject", isSpecialFlight, value -> ManualTreatmentUtils.getLabel((RejectReason) value));
        dialog.setVisible(true);
        if (dialog.isCancelled()) {
            return null;
        }
        return dialog.getRejectManualTreatmentTypes();
    }

    /**
     * Shows the returned route and captures the currently shown profile difference for a later
     * manual reject; the refresh disables Apply because a proposed route is now present.
     */
    public void setRouteField(String route) {
        view.getTextAreaRoute().setText(route);
        manualRejectProfileLengthDifference = currentProfileLengthDifference;
        refreshActionStates();
    }

    /**
     * Builds an ATFCM aircraft id list query without forecast flights or aircraft operator
     * filters. The aircraft id is the editor selection capped at 7 characters, or otherwise the
     * summary's aircraft id. The period is today, with both bounds parsed from 0000.
     */
    private DbqFlightGeneral prepareQueryArcidList() {
        DbqFlightGeneral query = new DbqFlightGeneral();

        query.setIncludeForecastFlights(StatusYesNo.N);
        query.setAoIds(new String[0]);

        AcFlightQuery cuaFlightData = new AcFlightQuery();
        if (view.getTextArea().getSelectedText() != null) {
            cuaFlightData.setAircraftId(limitText(view.getTextArea().getSelectedText(), 7));
        } else {
            cuaFlightData.setAircraftId(editedMsgSummary.getKeys().getAircId());
        }
        cuaFlightData.setUseQueryPeriod(StatusYesNo.Y);

        query.setSelection(cuaFlightData);

        Date today = DateHelper.createDate();
        today = DateHelper.createDate(today.getTime()); // Keep consistence
        QueryPeriod queryPeriod = new QueryPeriod();
        queryPeriod.setDate(today);
        try {
            // The literal time always parses, so a ParseException is only rethrown unchecked.
            queryPeriod.setWefTime(DateHelper.parseTimeHHMM("0000"));
            queryPeriod.setUntTime(DateHelper.parseTimeHHMM("0000"));
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
        query.setQueryPeriod(queryPeriod);

        query.setQuery(CountOption.N);
        query.setFlightQueryFields(CommonQueryConstants.ARCID_LIST_PROJECTION_FIELDS);
        return query;
    }

    /**
     * Builds an ATFCM flight list query for a point, between levels 0 and 990 with traffic kind
     * TD, for today with both bounds parsed from 0000; without an editor selection the point id is
     * empty.
     */
    private DbqFlightGeneral prepareQueryFlightList() {
        DbqFlightGeneral query = new DbqFlightGeneral();

        query.setIncludeForecastFlights(StatusYesNo.N);
        query.setAoIds(new String[0]);

        SpFlightQuery point = new SpFlightQuery();
        if (view.getTextArea().getSelectedText() != null) {
            point.setPointId(limitText(view.getTextArea().getSelectedText(), 5));
            // Also copies the selected text to the clipboard through the copy action, using the
            // same focus-dependent source as Copy.
            copyAction.actionPerformed(null);
        } else {
            point.setPointId("");
        }
        point.setMaxFl(990);
        point.setMinFl(0);

        query.setSelection(point);
        query.setTrafficKind(TrafficKind.TD);


        Date today = DateHelper.createDate();
        today = DateHelper.createDate(today.getTime()); // Keep consistence
        QueryPeriod queryPeriod = new QueryPeriod();
        queryPeriod.setDate(today);
        try {
            queryPeriod.setWefTime(DateHelper.parseTimeHHMM("0000"));
            queryPeriod.setUntTime(DateHelper.parseTimeHHMM("0000"));
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
        query.setQueryPeriod(queryPeriod);

        query.setQuery(CountOption.N);
        query.setFlightQueryFields(CommonQueryConstants.FLIGHT_LIST_PROJECTION_FIELDS);
        return query;
    }

    /**
     * Cuts text to at most limit characters and passes null through, so ("ABCDEFGHI", 7) gives
     * ABCDEFG.
     */
    private static String limitText(String txt, int limit) {
        String result = txt;
        if (result != null && result.length() > limit) {
            result = result.substring(0, limit);
        }
        return result;
    }

    /**
     * Keeps the edited text but restores the filing time and originator from the baseline. It
     * resets the last-checked snapshot and clears the stored answers, then runs an applying check
     * flagged as a user suspend.
     */
    private void suspend() {
        editedMsg.getMessageSummary().setFileTime(originalMsg.getMessageSummary().getFileTime());
        editedMsg.getMessageSummary().getOriginator().setOriginatorAddress(originalMsg.getMessageSummary().getOriginator().getOriginatorAddress());
        editedMsg.getMessageSummary().getOriginator().setAddressType(originalMsg.getMessageSummary().getOriginator().getAddressType());
        lastCheckedMessage = originalMsg.copy();
        refreshViewContent();
        refreshViewState();
        processingAnswers.clear();
        processingAnswerACTypes = null;
        setValid(false);
        check(true, true);
    }

    /**
     * Chooses the query source from the focus flags. Query and Show are enabled only when one of
     * these flags holds, so the exception marks an action that fired without a source.
     */
    private EnvQueryTask.SearchType getSearchType() {
        if (editorHasFocus) {
            return EnvQueryTask.SearchType.FPL_EDITOR_SEARCH;
        } else if (originatorFieldHasFocus) {
            return EnvQueryTask.SearchType.FPL_ORIGINATOR_SEARCH;
        } else if (errorTableHasFocus) {
            return EnvQueryTask.SearchType.FPL_ERROR_SEARCH;
        } else {
            throw new IllegalStateException("Query / Show actions accidentally enabled");
        }
    }

    /**
     * Go To is enabled only with exactly one syntax error selected. Line and column below 1 are
     * raised to 1, so a location of 0,0 selects the first character.
     */
    private void goTo() {
        MessageError error = getSelectedErrors().get(0);
        final int row = Math.max(error.getError().getErrorPosition().getLocation().getLine(), 1);
        final int column = Math.max(error.getError().getErrorPosition().getLocation().getColumn(), 1);
        highlightLocation(column, row);
    }

    public void setValid(boolean doValidation) {
        isValid = doValidation;
    }

    private void ignore() {
        ignore(true);
    }

    private void unignore() {
        ignore(false);
    }

    /**
     * Toggles only ignorable errors: ACTIVE becomes IGNORED, or IGNORED becomes ACTIVE, and any
     * other status is left alone. The selected error objects are saved first because
     * refreshViewContent reloads the table and drops the selection.
     */
    private void ignore(boolean doIgnore) {
        // save the selected errors so the selection can be restored afterwards

        int[] rows = view.getErrorTable().getSelectedRows();
        MessageError[] errors = new MessageError[rows.length];

        // Bug -> Ignore/Reject All + Ignore -> All rows are deselected
        boolean selectAll = view.getErrorTable().getSelectedRowCount() == view.getErrorTable().getRowCount();

        for (int i = 0; i < rows.length; i++) {
            MessageError error = errorModel.getObjectAtVisibleRow(rows[i]);
            errors[i] = error;
            if (doIgnore) {
                if (error.getError().getIgnorable() &&
                        FlightErrorStatus.ACTIVE == error.getError().getStatus()) {
                    error.getError().setStatus(FlightErrorStatus.IGNORED);
                }
            } else {
                if (error.getError().getIgnorable() &&
                        FlightErrorStatus.IGNORED == error.getError().getStatus()) {
                    error.getError().setStatus(FlightErrorStatus.ACTIVE);
                }
            }
        }
        refreshViewContent();
        refreshViewState();
        // workaround to focus button instead of table rows
        view.getTestAndApplyButton().grabFocus();
        // reselect all rows
        if (selectAll) {
            // With every row selected, the whole range is reselected; otherwise each saved error
            // is found again by its visible row and added back to the selection.
            view.getErrorTable().getSelectionModel().setSelectionInterval(0, view.getErrorTable().getRowCount() - 1);
        } else {
            for (MessageError error : errors) {
                int row = errorModel.getVisibleRowIndexOfObject(error);
                view.getErrorTable().getSelectionModel().addSelectionInterval(row, row);
            }
        }
    }

    /**
     * Offers every error flag value with the current ones preselected; a null result from the
     * dialog leaves the flags unchanged.
     */
    private void ifp() {
        MessageErrorFlag[] flags = editedMsg.getErrorFlags();
        List<MessageErrorFlag> currentFlags = new ArrayList<>();
        if (flags != null) {
            for (MessageErrorFlag flag : flags) {
                currentFlags.add(flag);
            }
        }
        List<MessageErrorFlag> allFlags = new ArrayList<>();
        for (MessageErrorFlag flag : MessageErrorFlag.values()) {
            allFlags.add(flag);
        }
        List<MessageErrorFlag> newFlags = ErrorFlagConfigurationDialogue.showConfigurationDialog(
                getFrameAdapter().getTopmostFrame(),
                allFlags,
                currentFlags);
        if (newFlags != null) {
            editedMsg.setErrorFlags(newFlags.toArray(new MessageErrorFlag[newFlags.size()]));
        }
    }

    /**
     * Runs the map time task in the foreground with the current message and the selected error
     * text.
     */
    private void setMapTime() {
        launchForegroundTask(new InvalidFRASetMapTimeTask(
                FlightControllerUtil.getContext(server, FplContext.FPEditor),
                server,
                editedMsg,
                getSelectedText(),
                ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                this));
    }

    /**
     * Query and show launch the same EnvQueryTask and differ only in the two flags that follow the
     * search type.
     */
    private void query(EnvQueryTask.SearchType type) {
        String query = getSelectedText();
        launchForegroundTask(new EnvQueryTask(
                FlightControllerUtil.getContext(server, FplContext.FPEditor),
                server,
                query,
                ChmiControllerAccess.getChmiControllerImplInstance().getEnvApplication(),
                ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                editedMsg,
                type,
                true,
                false,
                this));
    }

    private void show(EnvQueryTask.SearchType type) {
        String query = getSelectedText();
        launchForegroundTask(new EnvQueryTask(
                FlightControllerUtil.getContext(server, FplContext.FPEditor),
                server,
                query,
                ChmiControllerAccess.getChmiControllerImplInstance().getEnvApplication(),
                ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                editedMsg,
                type,
                false,
                true,
                this));
    }

    /**
     * Only editor text is cut; Cut is enabled only while the editor has a non-empty selection.
     */
    private void cut() {
        view.getTextArea().cut();
    }

    /**
     * The originator field gives its whole text and the editor its selection. The error table
     * gives the editor field's selection, or its full text if nothing is selected, when a cell
     * editor is active. Otherwise it gives the selected rows' messages joined by newlines, such as
     * msg1\nmsg2 for two rows. With no focus flag it returns an empty string.
     */
    private String getSelectedText() {
        StringBuffer buffer = new StringBuffer();
        if (originatorFieldHasFocus) {
            buffer.append(view.getOriginatorAddressTextField().getText());
        } else if (editorHasFocus) {
            buffer.append(view.getTextArea().getSelectedText());
        } else if (errorTableHasFocus) {
            if (view.getErrorTable().getEditorComponent() != null) {
                // active edit field
                buffer.append(errorEditorTextField.getSelectedText() != null ?
                        errorEditorTextField.getSelectedText() :
                        errorEditorTextField.getText());
            } else {
                int[] rows = view.getErrorTable().getSelectedRows();
                for (int i = 0; i < rows.length; i++) {
                    buffer.append(errorModel.getObjectAtVisibleRow(rows[i]).getError().getMessage());
                    if (i < rows.length - 1) {
                        buffer.append("\n");
                    }
                }
            }
        }
        return buffer.toString();
    }

    private void paste(String toPaste) {
        view.getTextArea().paste();
    }

    /**
     * Counts the new sender window so Apply, Delete, Reject and Refer are disabled at once; the
     * disposal listener gives the count back and refreshes again when the window closes.
     */
    private void transmit(boolean openWithEditorText) {
        final MessageModel msgModel = MessageModel.createMessageFromDetail(openWithEditorText, editedMsg, processingAnswers);
        nbEfpmTransmitWindows++;
        managerStub.launchMessageSender(msgModel, new DisposalListener() {
            public void disposed() {
                nbEfpmTransmitWindows--;
                refreshViewState();
            }
        });
        refreshViewState();
    }

    /**
     * Offers the two data releases labelled by their derived AIRAC cycle numbers; button 0 returns
     * eobdDr, button 1 returns nextDr, and closing the dialog returns null.
     */
    public ChmiDataRelease getUserDataReleaseSelection(ChmiDataRelease eobdDr, ChmiDataRelease nextDr) {
        ChmiDataRelease[] dataReleases = new ChmiDataRelease[]{eobdDr, nextDr};
        String[] dataReleasesString = new String[]{ChmiDataRelease.getDerivedAiracCycleNumber(eobdDr),
                ChmiDataRelease.getDerivedAiracCycleNumber(nextDr)};
        int result = CHMIOptionPane.showOptionDialog(view,
                "Which data release do you want to use ?",
                null, "Data Release Selection", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                dataReleasesString, dataReleasesString[0]);
        if (result == JOptionPane.CLOSED_OPTION) {
            return null;
        }
        return dataReleases[result];
    }

    /**
     * Hands the previous plot result to the task; the new result comes back through plotCompleted.
     */
    private void plot(boolean plotVerticalView) {
        launchForegroundTask(new PlotProfileTask(
                FlightControllerUtil.getContext(server, FplContext.FPEditor),
                server,
                mapProxy,
                editedMsg,
                CommonPreferences.IFPS_NM_PROFILE_COLOR,
                CommonPreferences.NM_PROFILE_DESC,
                CommonPreferences.IFPS_AO_PROFILE_COLOR,
                CommonPreferences.AO_PROFILE_DESC,
                plotVerticalView,
                true,
                ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                this));
    }

    private void listProfile() {
        launchForegroundTask(new ListProfileTask(
                FlightControllerUtil.getContext(server, FplContext.FPEditor),
                server,
                editedMsg,
                CommonPreferences.IFPS_NM_PROFILE_COLOR,
                CommonPreferences.NM_PROFILE_DESC,
                CommonPreferences.IFPS_AO_PROFILE_COLOR,
                CommonPreferences.AO_PROFILE_DESC,
                managerStub,
                ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                PreferenceService.getValue(CommonPreferences.LIST_PROFILE_SHOW_SYSTEM_GENERATED_POINTS),
                this));
    }

    /**
     * Checks that a data release exists and the map is running, then uses ADEP for SID and ADES
     * for STAR. A null aerodrome returns silently, a blank one shows an error, and otherwise the
     * trimmed code is plotted.
     */
    private void sidNStar(boolean theShowSid) {
        if (ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease() == null) {
            notifyMessage(MessageLevel.ERROR, "Error", "Data Release Component Not Available!", "", PromptOptions.OK);
            return;
        }
        if (ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getState() != ControllerState.RUNNING) {
            notifyMessage(MessageLevel.ERROR, "Error", "Map Component Not Available!", "", PromptOptions.OK);
            return;
        }
        String aerodrome = "";
        if (theShowSid) {
            aerodrome = editedMsgSummary.getKeys().getAdep();
        } else {
            aerodrome = editedMsgSummary.getKeys().getAdes();
        }
        if (aerodrome == null) {
            // View displays an error msg if notion of aerodrome is not relevant in the message (e.g. NOA)
            return;
        } else if (aerodrome.trim().length() == 0) {
            String adepOrAdes = theShowSid ? "ADEP" : "ADES";
            notifyMessage(MessageLevel.ERROR, "Error", adepOrAdes + " Cannot Be Null Or Empty!", "", PromptOptions.OK);
            return;
        }
        String sidOrStar = theShowSid ? "SID" : "STAR";
        showMessage("Plotting " + sidOrStar + "'s ... Please wait!");
        launchForegroundTask(new SidNStarTask(
                FlightControllerUtil.getContext(server, FplContext.FPEditor),
                server,
                aerodrome.trim(),
                theShowSid,
                editedMsg,
                ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(),
                this));
    }

    /**
     * Wraps the selection between IFPSTOP and IFPSTART and sets each marker's space on the side
     * that lacks one. Selecting DCT ABC at offsets 10 to 17 inserts "IFPSTOP " at 10 and "
     * IFPSTART" at 25, because the first insert moved the end by 8. Both inserts go through the
     * document listener as user edits.
     */
    private void ifpStopIfpStart() {
        if (view.getTextArea().getSelectedText() == null || view.getTextArea().getSelectedText().length() == 0) {
            return;
        }
        int start = view.getTextArea().getSelectionStart();
        int end = view.getTextArea().getSelectionEnd();
        String selectedText = view.getTextArea().getSelectedText();

        String startFlag = "IFPSTOP";
        String endFlag = "IFPSTART";

        if (selectedText.charAt(0) != ' ') {
            startFlag += " ";
        } else {
            startFlag = " " + startFlag;
        }
        if (selectedText.charAt(selectedText.length() - 1) != ' ') {
            endFlag = " " + endFlag;
        } else {
            endFlag += " ";
        }

        view.getTextArea().insert(startFlag, start);
        view.getTextArea().insert(endFlag, end + startFlag.length());
    }

    /**
     * Only the first character of the separator preference is used, so ;; becomes ;. An empty or
     * missing separator throws IllegalArgumentException, and the content is written by doPrint.
     */
    private void export() {
        String separator = PreferenceService.getValue(CommonPreferences.SEPARATOR_CHAR);
        if (StringUtil.isNotEmpty(separator)) {
            if (separator.length() > 1) {
                separator = separator.substring(0, 1);
            }
            ExportService aExportService = new ExportService(separator);

            if (aExportService.canPrint()) {
                doPrint(aExportService);
                aExportService.close();
            }
        } else {
            throw new IllegalArgumentException("separator was NULL or empty");
        }
    }

    /**
     * Refuses to run while syntax errors are listed. The flag picks between the proposal dialogue
     * (Propose Routes) and the proposals window. Each controller is tracked so shutdown can close
     * it, and is dropped when disposed.
     */
    private void proposeRoutes(boolean routeProposalDialogue) {
        if (hasSyntaxErrors()) {
            showMessage("Please CORRECT syntax errors first!");
            return;
        }
        final RouteProposalControllerImpl ctrl = new RouteProposalControllerImpl(
                server,
                getControllerStub(),
                routeProposalDialogue,
                editedMsg.getErrors(),
                editedMsg.getMessageSummary(),
                editedMsg.getFpdKey(),
                view.getTextArea().getText());
        final RouteProposalControllerStub stub = RouteProposalControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        ctrl.addStateListener(new IControllerStateListener<Controller>() {
            public void stateChanged(Controller controller, ControllerState prevState, ControllerState newState) {
                if (newState == ControllerState.DISPOSED) {
                    routeProposalControllers.remove(controller);
                }
            }

            public void propertyChanged(Controller controller) {
                // ignore
            }
        });
        routeProposalControllers.add(ctrl);
        ctrl.start(null);
    }

    /**
     * A non-blank flight plan id is preferred as the identifier, then a non-blank EFPM id; if both
     * are blank the identifier is left unset.
     */
    private void displayOperationalUnits() {
        final String efpmId = editedMsg.getMessageSummary().getEfpmId();
        final String fplId = editedMsg.getMessageSummary().getIFplId();
        final String efpmGroupId = editedMsg.getMessageSummary().getGroupKey().getGroupId();
        FplIdentifier fplIdentifier = new FplIdentifier();
        if (fplId != null && fplId.trim().length() > 0) {
            fplIdentifier.setIdentifier(fplId);
            fplIdentifier.setKind(IfpsIdKind.FpdId);
        } else if (efpmId != null && efpmId.trim().length() > 0) {
            fplIdentifier.setIdentifier(efpmId);
            fplIdentifier.setKind(IfpsIdKind.EfpmId);
        }
        final FlightAo4dProfileControllerImpl ctrl = new FlightAo4dProfileControllerImpl(
                server,
                fplIdentifier,
                efpmGroupId
        );
        final FlightAo4dProfileControllerStub stub = FlightAo4dProfileControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        ctrl.start(null);
    }

    /**
     * Lets the user pick the default aircraft type answer. showOptionDialog returns the index of
     * the pressed button, so Apply at index 0 matches OK_OPTION. Choosing NONE removes the answer,
     * and any other choice sets it.
     */
    private void showOptions() {
        final JPanel panel = new JPanel();
        panel.add(new JLabel("Default aircraft type to be used in profile calculation. "));
        final JComboBox combo = new JComboBox<>(new DefaultAircraftTypeChoice[]{
                DefaultAircraftTypeChoice.SEEE,
                DefaultAircraftTypeChoice.MEEE,
                DefaultAircraftTypeChoice.TPPP,
                DefaultAircraftTypeChoice.TJJJD
        });
        // NOTDEFINED is returned when no aircraft type answer is stored.
        DefaultAircraftTypeChoice aircraftCategory = getAnsweredAircraftType();
        panel.add(combo);
        combo.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = -5751963050604998495L;

            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, value != null ? DefaultAircraftTypeFormat.DefaultAircraftTypeFormat.format(value) : "", index, isSelected, cellHasFocus);
            }
        });
        combo.setEnabled(aircraftCategory != null);
        combo.setSelectedItem(aircraftCategory);
        int choice = CHMIOptionPane.showOptionDialog(
                view,
                panel,
                "Processing Options",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                new String[]{"Apply", "Cancel"},
                "Cancel");
        if (choice == JOptionPane.OK_OPTION) {
            final DefaultAircraftTypeChoice chosenAircraftCategory = (DefaultAircraftTypeChoice) combo.getSelectedItem();
            if (DefaultAircraftTypeChoice.NONE.equals(chosenAircraftCategory)) {
                removeAnsweredAircraftType();
            } else {
                setAnsweredAircraftType(chosenAircraftCategory);
            }
        }
    }

    /**
     * While the controller is inactive, the error table, text area and originator field are locked
     * and the frame shows its waiting state; the originator stays read-only for existing messages
     * even when active.
     */
    private void refreshViewState() {
        final boolean active = isActive();
        view.getErrorTable().setEnabled(active);
        errorModel.setEditable(active);
        view.getTextArea().setEditable(active);
        view.getOriginatorAddressTextField().setEditable(active && isInCreationMode());
        view.getOriginatorAddressTextField().setEnabled(active);
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }
        refreshActionStates();
    }

    /**
     * Scans the working message's errors; a null array counts as having no syntax errors.
     */
    private boolean hasSyntaxErrors() {
        final MessageError[] errors = editedMsg.getErrors();
        if (errors != null) {
            for (final MessageError error : errors) {
                if (isSyntaxError(error)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When inactive, it disables the listed actions and returns early. Otherwise it derives each
     * state from the server, the map, data release and environment availability, the access
     * rights, the text, the error state and the error selection.
     */
    private void refreshActionStates() {
        if (!isActive()) {
            testAction.setEnabled(false);
            andApplyAction.setEnabled(false);
            proposeRoutesAction.setEnabled(false);
            referAction.setEnabled(false);
            revertAction.setEnabled(false);
            plotVerticalViewAction.setEnabled(false);
            displayOutputMessageAction.setEnabled(false);
            openRouteProposalsWindowAction.setEnabled(false);
            flightManagementAction.setEnabled(false);
            displayOperationalUnitsAction.setEnabled(false);
            optionsAction.setEnabled(false);
            rejectAction.setEnabled(false);
            setRouteAction.setEnabled(false);
            deleteAction.setEnabled(false);
            transmitAction.setEnabled(false);
            listAction.setEnabled(false);
            plotAction.setEnabled(false);
            sidAction.setEnabled(false);
            starAction.setEnabled(false);
            clearAction.setEnabled(false);
            pasteAction.setEnabled(false);
            printAction.setEnabled(false);
            exportAction.setEnabled(false);
            goToAction.setEnabled(false);
            ignoreAction.setEnabled(false);
            unignoreAction.setEnabled(false);
            ifpAction.setEnabled(false);
            setMapTimeAction.setEnabled(false);
            suspendAction.setEnabled(false);
            return;
        }
        boolean isIfps = FPServer.IFPS == server;
        boolean isDataRelAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease() != null;
        boolean isMapAvailable = false;
        if (ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication() != null) {
            isMapAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getState() == ControllerState.RUNNING;
        }
        boolean isTextEntered = view.getTextArea().getText() != null && view.getTextArea().getText().length() != 0;
        // Messages containing (RQP- cannot be plotted or listed.
        boolean isRQP = isTextEntered && view.getTextArea().getText().indexOf("(RQP-") != -1;
        boolean syntaxErrors = hasSyntaxErrors();
        boolean allErrorsAreIgnored = allErrorsAreIgnored(editedMsg.getErrors());
        // Delete needs no open sender or associated-list windows, an existing message, and at
        // least one error that is not ignored. allErrorsAreIgnored is true for a message with no
        // errors, so such a message cannot be deleted, rejected, referred or suspended.
        boolean canDelete = (nbEfpmTransmitWindows == 0) && (!associatedFlightPlanListWindowsOpened) && !isInCreationMode() && !allErrorsAreIgnored;
        boolean canReject = canDelete && !allErrorsAreIgnored;
        boolean canRefer = canReject && (editedMsgSummary.getStatus() != FlightPlanStatus.EFPMREFERRED);
        boolean canPlot = isMapAvailable && isDataRelAvailable;

        String currentText = editedMsg.getText();
        if (currentText != null) {
            currentText = currentText.trim();
        }
        String lastCheckedText = lastCheckedMessage.getText();
        if (lastCheckedText != null) {
            lastCheckedText = lastCheckedText.trim();
        }
        // Trailing whitespace does not count as a change, so ABC with a trailing newline still
        // matches a last-checked ABC.
        boolean textUnchangedSinceLastCheck = currentText != null && currentText.equals(lastCheckedText);

        final boolean hasProposedRoute = !StringUtils.isEmpty(view.getTextAreaRoute().getText());

        testAction.setEnabled(!associatedFlightPlanListWindowsOpened);
        // Apply is disabled while a proposed route sits in the route field.
        andApplyAction.setEnabled(isIfps && nbEfpmTransmitWindows == 0 && (!associatedFlightPlanListWindowsOpened) && !hasProposedRoute);
        // Propose Routes needs profile access on both IFPS and IFPUV, while the proposals window
        // needs only IFPS access.
        proposeRoutesAction.setEnabled(isTextEntered && accessManager.hasAccessTo_FlightProfilesAccess(FPServer.IFPS) && accessManager.hasAccessTo_FlightProfilesAccess(FPServer.IFPUV) && !syntaxErrors);
        referAction.setEnabled(isIfps && allowRemoval && canRefer);
        revertAction.setEnabled(isTextEntered);
        flightManagementAction.setEnabled(ChmiControllerAccess.getChmiControllerImplInstance().getAccessManager().hasAccessTo_FlightManagement());
        plotVerticalViewAction.setEnabled(isTextEntered && accessManager.hasAccessTo_FlightProfilesAccess(server) && !isRQP && canPlot);
        displayOutputMessageAction.setEnabled(isTextEntered);
        boolean routeProposalsAccess = isTextEntered && accessManager.hasAccessTo_FlightProfilesAccess(FPServer.IFPS) && !syntaxErrors;
        openRouteProposalsWindowAction.setEnabled(routeProposalsAccess);
        displayOperationalUnitsAction.setEnabled(!editedMsgSummary.isHasAo4dProfileNull() && editedMsgSummary.getHasAo4dProfile() && isTextEntered);
        optionsAction.setEnabled(true);
        rejectAction.setEnabled(isIfps && allowRemoval && canReject);
        deleteAction.setEnabled(isIfps && allowRemoval && canDelete);
        // Set route needs a message marked valid through setValid.
        setRouteAction.setEnabled(isValid && allowRemoval);
        suspendAction.setEnabled(isIfps && canSuspend && !allErrorsAreIgnored);
        transmitAction.setEnabled(accessManager.hasAccessTo_TransmitAccess(server));
        // listAction | plotAction ... allowed on a new message (otherwise there is nothing available for plotting or listing)
        listAction.setEnabled(isTextEntered && accessManager.hasAccessTo_FlightProfilesAccess(server) && !isRQP && canPlot);
        plotAction.setEnabled(isTextEntered && accessManager.hasAccessTo_FlightProfilesAccess(server) && !isRQP && canPlot);
        // SID and STAR also need the text unchanged since the last check and a non-empty ADEP or
        // ADES key respectively.
        sidAction.setEnabled(isMapAvailable && isDataRelAvailable && isTextEntered && textUnchangedSinceLastCheck && StringUtil.isNotEmpty(editedMsgSummary.getKeys().getAdep()));
        starAction.setEnabled(isMapAvailable && isDataRelAvailable && isTextEntered && textUnchangedSinceLastCheck && StringUtil.isNotEmpty(editedMsgSummary.getKeys().getAdes()));

        clearAction.setEnabled(true);
        pasteAction.setEnabled(true);
        printAction.setEnabled(true);
        exportAction.setEnabled(true);
        // Example: with two selected ignorable errors that are both IGNORED, Unignore is enabled
        // and Ignore is not, because Ignore and Set Map Time need exactly one row with an active
        // ignorable error.
        final List<MessageError> selection = getSelectedErrors();
        final MessageError singleSelectedError = selection.size() == 1 ? selection.get(0) : null;

        goToAction.setEnabled(singleSelectedError != null && isSyntaxError(singleSelectedError));
        final boolean containsActiveIgnorable = containsActiveIgnorable(selection);
        ignoreAction.setEnabled(selection.size() == 1 && containsActiveIgnorable);
        unignoreAction.setEnabled(!containsActiveIgnorable && containsIgnorable(selection));
        setMapTimeAction.setEnabled(selection.size() == 1 && containsActiveIgnorable);
        ifpAction.setEnabled(true);
        refreshUndoRedoActionStates();
        refreshTextSelectionActionStates();
    }

    private void refreshViewContent() {
        // Every write to the view happens between setting and clearing refreshing, so the
        // listeners do not treat these writes as user edits.
        refreshing = true;
        view.getFilingTimeTextField().setValue(editedMsg.getMessageSummary().getFileTime());
        view.getOriginatorAddressTextField().setText(editedMsg.getMessageSummary().getOriginator().getOriginatorAddress());
        view.getTextArea().setText(editedMsg.getText() != null ? editedMsg.getText() : "");
        // An unacknowledged originator turns the field red; otherwise it takes the filing time
        // field's background.
        if (!addressAck) {
            view.getOriginatorAddressTextField().setBackground(Color.RED);
        } else {
            view.getOriginatorAddressTextField().setBackground(view.getFilingTimeTextField().getBackground());
        }
        // A null length leaves the previously shown length in place.
        if (!editedMsgSummary.isLengthNull()) {
            view.getRouteLenghtTextField().setText(new Integer((int) editedMsgSummary.getLength()).toString());
        }
        errorModel.setContent(editedMsg.getErrors());
        ProfileLengthDifference profileDifference = editedMsg.getMessageSummary().getProfileDifference();
        // Read as (no recorded change and text unchanged) or no difference available: the label is
        // cleared, otherwise the difference is shown.
        if (!showDifference && !fplChanged() || profileDifference == null) {
            clearDifference();
        } else {
            showDifference(profileDifference.getDistanceDifference(), profileDifference.getPercentageDifference());
        }
        refreshing = false;
    }

    private void clearDifference() {
        view.getDifferenceLengthLabel().setText("");
    }

    /**
     * Records the difference for setRouteField and formats it. Growth or zero is red with a plus
     * sign, and shrinkage is green: 12.6 and 3 give +13 NM (3%), while -4.2 and -1 give -4 NM
     * (-1%).
     */
    private void showDifference(double distanceDiff, short percentageDiff) {
        currentProfileLengthDifference = new ProfileLengthDifference();
        currentProfileLengthDifference.setDistanceDifference(distanceDiff);
        currentProfileLengthDifference.setPercentageDifference(percentageDiff);
        StringBuilder difference = new StringBuilder();
        Color differenceColour = null;
        if (distanceDiff >= 0) {
            differenceColour = Color.red;
            difference.append("+");
        } else {
            differenceColour = Color.green;
        }
        difference.append(Math.round(distanceDiff));
        difference.append(" NM (");
        difference.append(Math.round(percentageDiff));
        difference.append("%)");
        view.getDifferenceLengthLabel().setText(difference.toString());
        if (differenceColour != null) {
            view.getDifferenceLengthLabel().setForeground(differenceColour);
        }
    }

    /**
     * Undo and redo concern only the text area's history and are disabled while the controller is
     * inactive.
     */
    private void refreshUndoRedoActionStates() {
        final boolean active = isActive();
        undoAction.setEnabled(active && undoManager.canUndo()); // editor only
        redoAction.setEnabled(active && undoManager.canRedo()); // editor only
    }

    /**
     * When inactive, it disables the selection-driven actions and returns early. Query and the
     * ATFCM flight list need a data release, a running environment application and a source: a
     * non-empty originator, an editor selection, or a selection in the active error editor. Show
     * also needs the map.
     */
    private void refreshTextSelectionActionStates() {
        if (!isActive()) {
            queryIdAction.setEnabled(false);
            atfcmFlightListAction.setEnabled(false);
            showIdAction.setEnabled(false);
            copyAction.setEnabled(false);
            ifpstopIfpstartAction.setEnabled(false);
            cutAction.setEnabled(false);
            return;
        }
        boolean isEditorTextSelected = editorHasFocus && view.getTextArea().getSelectedText() != null && view.getTextArea().getSelectedText().length() != 0;
        boolean isDataRelAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease() != null;
        boolean isMapAvailable = false;
        if (ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication() != null) {
            isMapAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getState() == ControllerState.RUNNING;
        }
        boolean isEnvAvailable = false;
        if (ChmiControllerAccess.getChmiControllerImplInstance().getEnvApplication() != null) {
            isEnvAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getEnvApplication().getState() == ControllerState.RUNNING;
        }
        boolean errorEditorActive = errorTableHasFocus && view.getErrorTable().getEditorComponent() != null && errorEditorTextField.getSelectedText() != null;
        boolean canQuery = isDataRelAvailable &&
                isEnvAvailable &&
                (
                        originatorFieldHasFocus && !view.getOriginatorAddressTextField().getText().equals("")
                                || isEditorTextSelected
                                || errorEditorActive
                );
        boolean canShow = canQuery && isMapAvailable;
        atfcmFlightListAction.setEnabled(canQuery);
        queryIdAction.setEnabled(canQuery);
        showIdAction.setEnabled(canShow);
        // Copy is broader than Query: any focus on the originator or the error table is enough, as
        // is an editor selection or selected rows while the table holds focus.
        copyAction.setEnabled(originatorFieldHasFocus || isEditorTextSelected || errorTableHasFocus ||
                (view.getErrorTable().hasFocus() && view.getErrorTable().getSelectedRowCount() > 0));
        ifpstopIfpstartAction.setEnabled(isEditorTextSelected);
        cutAction.setEnabled(isEditorTextSelected);
    }

    /**
     * Checks Width of FlightPlanEditorController and adjusts
     * these attributes to at least the minimal sizes.
     *
     * @param bounds the bounds representing the window bounds detected
     *               through preferences
     * @return a set of bounds which are at least minimum size of
     *         Window Bounds
     */
    private static Rectangle adjustToMinimumBounds(Rectangle bounds) {
        // Example: bounds of 400 by 500 become 520 by 500, and the position is left unchanged.
        Rectangle newBounds = new Rectangle(bounds);
        newBounds.width = Math.max(newBounds.width, EDITOR_MIN_WIDTH);
        newBounds.height = Math.max(newBounds.height, EDITOR_MIN_HEIGHT);
        return newBounds;
    }

    /**
     * Opens the frame with its title, actions and saved bounds, and reapplies size and location to
     * the top-most frame when the editor is externalized. It then reports association to a closed
     * FPL, runs the automatic check, optionally clears the map and focuses the text.
     */
    private void openEditor() {
        launchInFrame(FlightControllerUtil.getOwner(server));
        getFrameAdapter().setTitle(getName());
        if (actions != null) {
            getFrameAdapter().setActions(actions);
        }

        final Rectangle bounds = getStartupPosition();
        getFrameAdapter().setSize(bounds.width, bounds.height);
        getFrameAdapter().setBoundsOnScreen(bounds);
        if (PreferenceService.getValue(FPLPreferences.EDITOR_WINDOW_EXTERN)) {
            getFrameAdapter().setExternalized(true);
            getFrameAdapter().setSize(bounds.width, bounds.height);
            getFrameAdapter().getTopmostFrame().setLocation(bounds.x, bounds.y);
        }

        if (!editedMsg.getMessageSummary().isAssociatesToClosedFplNull() &&
                editedMsg.getMessageSummary().getAssociatesToClosedFpl()) {
            notifyMessage(MessageLevel.INFO, "Information",
                    "Message associates to a closed FPL", "", PromptOptions.OK);
        }
        // With auto check on, the message is checked and applied as soon as the window opens.
        if (autoCheck) {
            setValid(false);
            check(true, false);
        }
        clearAllOnMap();
        view.getTextArea().requestFocusInWindow();
    }

    /**
     * Clears the editor's map context only when the preference asks for it and both the map and a
     * data release are available.
     */
    private void clearAllOnMap() {
        boolean isDataRelAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease() != null;
        boolean isMapAvailable = false;
        if (ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication() != null) {
            isMapAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getState() == ControllerState.RUNNING;
        }
        boolean doClearOnEditorOpening = PreferenceService.getValue(CommonPreferences.CLEAR_MAP_ON_OPENING_EDITOR);
        if (doClearOnEditorOpening && isMapAvailable && isDataRelAvailable) {
            ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().
                    getMapComponent(FlightControllerUtil.getContext(server, FplContext.FPEditor)).clearAll();
        }
    }


    /**
     * Saved position and size are checked against the screen first and then raised to the minimum
     * size.
     */
    private static Rectangle getStartupPosition() {
        final int width = PreferenceService.getValue(FPLPreferences.EDITOR_WINDOW_SIZE_WIDTH);
        final int height = PreferenceService.getValue(FPLPreferences.EDITOR_WINDOW_SIZE_HEIGHT);
        final int posX = PreferenceService.getValue(FPLPreferences.EDITOR_WINDOW_POS_X);
        final int posY = PreferenceService.getValue(FPLPreferences.EDITOR_WINDOW_POS_Y);
        Rectangle rect = new Rectangle(posX, posY, width, height);
        FrameAdapter.verifyBoundsOnScreenSFCT(rect);
        rect = adjustToMinimumBounds(rect);
        return rect;
    }

    protected void doSelfShutdown() {
        if (manualAddressingController != null) {
            manualAddressingController.shutdown();
        }
        // Iterates over a copy because each shutdown can fire the DISPOSED listener, which removes
        // that controller from the list.
        for (RouteProposalController ctrl : new ArrayList<>(routeProposalControllers)) {
            ctrl.shutdown();
        }
        super.doSelfShutdown();
    }

    /**
     * If a manual addressing window is still open, it is asked to prepare first: cancel or failure
     * ends the close, and success shuts it and re-enters this method. Otherwise route proposal
     * windows close without asking, and the close is allowed, refused or confirmed.
     */
    protected void doPrepareSelfShutdown() {
        if (manualAddressingController != null &&
                manualAddressingController.getState() != ControllerState.WAITING_FOR_DISPOSAL &&
                manualAddressingController.getState() != ControllerState.DISPOSED) {
            manualAddressingController.prepareShutdown(new IProcedureStatusListener() {
                public void procedureCompleted(ProcedureStatus status) {
                    switch (status) {
                        case CANCELLED:
                        case FAILURE:
                            notifyShutdownStatus(status);
                            break;
                        case SUCCESS:
                            if (manualAddressingController != null) {
                                manualAddressingController.shutdown();
                            }
                            doPrepareSelfShutdown();
                            break;
                    }
                }
            });
        } else {
            // dispose route proposal controllers with no confirmation.
            for (final RouteProposalController ctrl : new ArrayList<>(routeProposalControllers)) {
                // Route proposal windows are closed without any confirmation, and only after each
                // one reports that its preparation succeeded.
                ctrl.prepareShutdown(new IProcedureStatusListener() {
                    public void procedureCompleted(ProcedureStatus status) {
                        if (status == ProcedureStatus.SUCCESS) {
                            ctrl.shutdown();
                        }
                    }
                });
            }
            // When the whole application is closing, no checks or confirmation apply.
            boolean closingAll = ChmiControllerAccess.getChmiControllerImplInstance().getState() == ControllerState.WAITING_FOR_DISPOSAL;
            boolean escaped = false;
            boolean canShutdown = false;
            if (closingAll) {
                canShutdown = true;
            } else if (nbEfpmTransmitWindows > 0) {
                canShutdown = false;
                notifyMessage(MessageLevel.ERROR, "Error", "Please close all EFPM transmit windows first!", "", PromptOptions.OK);
            } else if (associatedFlightPlanListWindowsOpened) {
                canShutdown = false;
                notifyMessage(MessageLevel.ERROR, "Error", "Please close the Associated Flight Plan List windows first!", "", PromptOptions.OK);
            } else if (closeRequiresConfirmation) {
                // Only a user-confirmed escape marks the close as escaped; programmatic closes
                // skip this prompt.
                canShutdown =
                        PromptChoices.OK ==
                                notifyMessage(MessageLevel.QUESTION, "Confirm", "ESCAPE EDITOR ?", "", PromptOptions.YES_NO);
                escaped = canShutdown;
            } else {
                canShutdown = true;
            }
            // On success, the bounds are saved before doShutdown, and the group or manager is
            // notified before success is reported.
            if (!canShutdown) {
                notifyShutdownStatus(ProcedureStatus.CANCELLED);
            } else {
                saveLocationAndDimension();
                doShutdown();
                closingFlightPlanEditor(applyOnClose, closingAll, escaped);
                notifyShutdownStatus(ProcedureStatus.SUCCESS);
            }
        }
    }

    /**
     * Existing messages are reported to the group stub. Created messages first end any FPD edit on
     * the server, and unless everything is closing they clear the manager's copy or sequence flag,
     * or report the close of a plain new editor.
     */
    private void closingFlightPlanEditor(boolean applyOnClose, boolean closingAll, boolean closeEscaped) {
        if (!isInCreationMode()) {
            groupStub.closingFlightPlanEditor(null, applyOnClose, closingAll, closeEscaped);
        } else {
            if (isInCreationMode() && !StringUtils.isEmpty(editedMsg.getFpdKey())) {
                launchForegroundTask(new EndFpdEditTask(
                        FlightControllerUtil.getContext(server, FplContext.FPEditor),
                        editedMsg.getFpdKey(),
                        server));
            }

            if (closingAll) {
                // when closing everything, updating the manager state is pointless
                return;
            }

            if (mode == FlightPlanEditionMode.NEW_BY_COPY) {
                managerStub.setCreatingByCopy(false);
            } else if (mode == FlightPlanEditionMode.NEW_IN_SEQUENCE) {
                managerStub.setCreatingNextInSequence(false);
            }

            if (mode == FlightPlanEditionMode.NEW) {
                managerStub.closingNewFlightPlanEditor();
            }
        }
    }

    /**
     * Warns that the error management catalogue matched, so the user checks the automatic reject
     * or ignore outcome.
     */
    private void notifyAboutAutomaticReject() {
        CHMIOptionPane.showMessageDialog(view, "Error management catalogue match",
                "Check if the errors have been correctly rejected or ignored");
    }

    /**
     * True if any baseline error was automatically rejected; a null error array gives false.
     */
    private boolean isCandidateForAutoReject() {
        if (originalMsg.getErrors() == null) {
            return false;
        }
        for (final MessageError error : originalMsg.getErrors()) {
            if (error.getError().getAutoRejected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any baseline error carries a ManualReject or ManualIgnore status; errors without a
     * status are skipped.
     */
    private boolean isRejectOrIgnore() {
        if (originalMsg.getErrors() == null) {
            return false;
        }
        for (final MessageError error : originalMsg.getErrors()) {
            if (error.getError().getEmStatus() != null) {
                switch (error.getError().getEmStatus()) {
                    case ManualReject:
                    case ManualIgnore:
                        return true;
                }
            }
        }
        return false;
    }

    public JComponent getView() {
        return view;
    }

    /**
     * Example: a group id of G1 appends (GroupId G1) to the application id and Flight Plan Editor;
     * without a group the suffix is omitted.
     */
    public String getName() {
        return FlightUtil.getApplicationId(server) + " - Flight Plan Editor" + (groupId != null ? " (GroupId " + groupId + ")" : "");
    }

    public void setDoingAutoChecks(boolean doAutoCheck) {
        autoCheck = doAutoCheck;
    }

    /**
     * Closes with apply set and then records the created message as last created on the manager.
     */
    public void closeFlightPlanEditorAndSetLastCreated(MessageDetail theLastCreatedMessage) {
        closeFlightPlanEditor(true);
        managerStub.setLastCreatedMessage(theLastCreatedMessage);
    }

    /**
     * A programmatic close skips the escape prompt. If the prepare step fails, applyOnClose is
     * reset and the controller resumes.
     */
    public void closeFlightPlanEditor(boolean doApply) {
        applyOnClose = doApply;
        closeRequiresConfirmation = false;
        if (getState() != ControllerState.WAITING_FOR_DISPOSAL && getState() != ControllerState.DISPOSED) {
            prepareShutdown(new IProcedureStatusListener() {
                public void procedureCompleted(ProcedureStatus status) {
                    if (status == ProcedureStatus.SUCCESS) {
                        shutdown();
                    } else {
                        applyOnClose = false;
                        resume();
                    }
                }
            });
        }
    }

    /**
     * Position and externalized state are always saved, but a width or height below the minimum is
     * not, so the earlier stored value stays.
     */
    private void saveLocationAndDimension() {
        Rectangle lastBounds = null;
        if (getFrameAdapter() != null) {
            lastBounds = getFrameAdapter().getBoundsOnScreen();
        }
        if (lastBounds != null) {
            if (lastBounds.width >= EDITOR_MIN_WIDTH) {
                PreferenceService.setValue(FPLPreferences.EDITOR_WINDOW_SIZE_WIDTH, new Integer(lastBounds.width));
            }
            if (lastBounds.height >= EDITOR_MIN_HEIGHT) {
                PreferenceService.setValue(FPLPreferences.EDITOR_WINDOW_SIZE_HEIGHT, new Integer(lastBounds.height));
            }
            PreferenceService.setValue(FPLPreferences.EDITOR_WINDOW_POS_X, new Integer(lastBounds.x));
            PreferenceService.setValue(FPLPreferences.EDITOR_WINDOW_POS_Y, new Integer(lastBounds.y));
            PreferenceService.setValue(FPLPreferences.EDITOR_WINDOW_EXTERN, getFrameAdapter().isExternalized());
        }
    }

    private boolean isInCreationMode() {
        return mode == FlightPlanEditionMode.NEW ||
                mode == FlightPlanEditionMode.NEW_BY_COPY ||
                mode == FlightPlanEditionMode.NEW_IN_SEQUENCE;
    }

    private void highlightLocation(final int column, final int row) {
        try {
            int from = view.getTextArea().getLineStartOffset(row - 1) + (column - 1);
            int to = from + 1;
            selectText(from, to, true);
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }
    }

    private void selectText(int fromPosition, int toPosition, boolean scroll) {
        // Focus is requested first so the selection is visible; with scroll set, the character's
        // rectangle is converted to viewport coordinates and scrolled into view.
        view.getTextArea().requestFocusInWindow();
        view.getTextArea().select(fromPosition, toPosition);
        if (scroll) {
            try {
                Rectangle from = view.getTextArea().modelToView(fromPosition);
                Rectangle rectVp = SwingUtilities.convertRectangle(
                        view.getTextArea(), from, view.getTextAreaScrollPane().getViewport());
                view.getTextAreaScrollPane().getViewport().scrollRectToVisible(rectVp);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }
        }
    }

    public void plotCompleted(IProfileListProxy newPlot) {
        mapProxy = newPlot;
    }

    protected void doPrint(IPrintService printService) {
        printService.newLine();
        printService.newLine();

        // pretty print of originator address and filing time
        printService.setTabs(2);
        // Prints the originator address and the filing time on one tab-separated line, then the
        // message text and one line for each error under separators.
        printService.print("ORIGINATOR: ");
        printService.print(editedMsg.getMessageSummary().getOriginator().getOriginatorAddress());
        printService.print("FILING TIME: ", 0, 1);
        printService.print(filingTimeFormat.format(editedMsg.getMessageSummary().getFileTime()));
        printService.newLine();
        printService.newLine();

        // the message text
        printService.print("ORIGINAL MESSAGE");
        printService.setTabs(1);
        printService.newLineSeparator(14, 0, 70.0);
        printService.newLine();
        printService.print(editedMsg.getText() != null ? editedMsg.getText() : "");
        printService.newLine();
        printService.newLine();
        printService.newLine();
        printService.newLine();

        // errors

        printService.print("ERRORS");
        printService.newLineSeparator(14, 0, 70.0);
        printService.newLine();
        for (MessageError error : editedMsg.getErrors() != null ? editedMsg.getErrors() : new MessageError[0]) {
            printService.print(error.getError().getMessage());
            printService.newLine();
        }
    }

    /**
     * Maps each selected visible row to its MessageError through the model.
     */
    private List<MessageError> getSelectedErrors() {
        List<MessageError> errors = new ArrayList<MessageError>();
        int[] selection = view.getErrorTable().getSelectedRows();
        for (int row : selection) {
            errors.add(errorModel.getObjectAtVisibleRow(row));
        }
        return errors;
    }

    private static boolean allErrorsAreIgnored(MessageError[] errors) {
        // Example: no errors, or only ignorable errors that are all IGNORED, give true; one ACTIVE
        // or non-ignorable error gives false.
        boolean allIgnored = true; // we suspend or refer directly .. if there are no errors
        if (errors != null) {
            for (final MessageError error : errors) {
                if (!error.getError().getIgnorable() ||
                        FlightErrorStatus.IGNORED != error.getError().getStatus()) {
                    allIgnored = false;
                    break;
                }
            }
        }
        return allIgnored;
    }

    private static boolean containsIgnorable(List<MessageError> errors) {
        if (errors != null) {
            for (final MessageError error : errors) {
                if (error.getError().getIgnorable()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean containsActiveIgnorable(List<MessageError> errors) {
        if (errors != null) {
            for (final MessageError error : errors) {
                if (error.getError().getIgnorable() &&
                        FlightErrorStatus.ACTIVE == error.getError().getStatus()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isSyntaxError(MessageError aError) {
        // Compares the category name case-insensitively with SYNTAX.
        return "SYNTAX".equals(aError.getError().getSemantic().getCategory().toString().toUpperCase());
    }

    protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String message) {
        // Converts FINISHED_SUCCESS to FINISHED silently because none of the the
        // tasks need to close the foreground windows.
        // This saves implementing the task interface for each task.
        if (status != TaskStatus.FINISHED_SUCCESS) {
            super.processTaskStatusChanged(foreground, taskId, status, message);
        }
    }

    private void check(boolean apply, boolean theSuspendFromUser) {
        if (!isInCreationMode()) {
            // Existing messages always keep the baseline originator; creation uses the typed
            // address with address type NONE.
            editedMsg.getMessageSummary().getOriginator().setOriginatorAddress(originalMsgSummary.getOriginator().getOriginatorAddress());
            editedMsg.getMessageSummary().getOriginator().setAddressType(originalMsg.getMessageSummary().getOriginator().getAddressType());
        } else {
            editedMsg.getMessageSummary().getOriginator().setOriginatorAddress(view.getOriginatorAddressTextField().getText());
            editedMsg.getMessageSummary().getOriginator().setAddressType(AddressType.NONE);
        }
        // The parameters carry the EFPM id, the working message, the apply flag, an empty answer
        // list, the stored aircraft type answer, the auto check and creation flags, the working
        // summary and the user-suspend flag.
        final FlightPlanValidationParameters params = new FlightPlanValidationParameters(
                editedMsg.getMessageSummary().getEfpmId(),
                editedMsg,
                apply,
                false,
                new ArrayList<ProcessingAnswer>(),
                processingAnswerACTypes,
                autoCheck,
                isInCreationMode(),
                editedMsgSummary,
                theSuspendFromUser);
        launchForegroundTask(new CheckFlightPlanTask(
                FlightControllerUtil.getContext(server, FplContext.FPEditor),
                managerStub,
                server,
                params));
    }

    /**
     * Rejects a null summary or a message under creation with a status message; otherwise it
     * launches the refer task.
     */
    private void referEfpm(MessageSummary theSummary) {
        if (theSummary == null) {
            showMessage("Summary Is NULL!");
            return;
        }
        if (isInCreationMode()) {
            showMessage("Action not authorized on a message under creation");
            return;
        }
        launchForegroundTask(new ReferFPTask(
                FlightControllerUtil.getContext(server, FplContext.FPEditor),
                theSummary,
                server));
    }

    private void revertEditor() {
        showDifference = true;

        // Restores text, filing time and originator from the baseline and drops errors and flags;
        // refreshViewContent then writes the text under the refreshing flag.
        editedMsg.setText(originalMsg.getText());
        editedMsg.getMessageSummary().setFileTime(originalMsg.getMessageSummary().getFileTime());
        editedMsg.getMessageSummary().getOriginator().setOriginatorAddress(originalMsg.getMessageSummary().getOriginator().getOriginatorAddress());
        editedMsg.getMessageSummary().getOriginator().setAddressType(originalMsg.getMessageSummary().getOriginator().getAddressType());
        editedMsg.setErrors(new MessageError[0]);
        editedMsg.setErrorFlags(new MessageErrorFlag[0]);
        lastCheckedMessage = originalMsg.copy();
        refreshViewContent();
        refreshViewState();
        processingAnswers.clear();
        processingAnswerACTypes = null;
        // An unapplied check is run right away so the error list comes back for the restored text.
        check(false, false);
        showMessage("Message Successfully REVERTED.");
    }

    /**
     * Replaces all stored answers and the aircraft type answer.
     */
    public void updateAnswers(List<ProcessingAnswer> theAnswers, ProcessingAnswerAircraftType theAnswerAircraftType) {
        processingAnswerACTypes = theAnswerAircraftType;
        processingAnswers.clear();
        processingAnswers.addAll(theAnswers);
    }

    public List<String> selectManualAddresses(List<String> theAddresses) {
        DateTime anuLookupTime = null;
        // The lookup time is built only when an EOBD key is present. EOBD and EOBT are
        // concatenated and parsed as yyMMddHHmm; if parsing fails, the freshly created DateTime is
        // passed as it is.
        if (editedMsg != null
                && editedMsg.getMessageSummary() != null
                && editedMsg.getMessageSummary().getKeys() != null
                && editedMsg.getMessageSummary().getKeys().getEobd() != null
                ) {

            try {
                // SimpleDateFormat is not thread safe, hence a new instance per call
                anuLookupTime = DateHelper.createDateTime();
                anuLookupTime.setTime(new SimpleDateFormat("yyMMddHHmm").parse(
                        editedMsg.getMessageSummary().getKeys().getEobd() +
                                editedMsg.getMessageSummary().getKeys().getEobt()).getTime());
            } catch (ParseException e) {
                // cannot be parsed, yet still proceed with provided message text as is
            }
        }
        // Only one manual addressing window may exist; the state listener below resets the field
        // when it is disposed.
        if (manualAddressingController != null) {
            throw new IllegalStateException("Manual addressing controller already open");
        }
        manualAddressingController = new ManualAddressingControllerImpl(server,
                FlightControllerUtil.getContext(server, FplContext.FPEditor),
                theAddresses, anuLookupTime);
        final ManualAddressingControllerStub stub = ManualAddressingControllerStub.Factory.newInstance(manualAddressingController);
        manualAddressingController.setControllerStub(stub);
        manualAddressingController.addStateListener(new IControllerStateListener<Controller>() {
            public void stateChanged(Controller controller, ControllerState prevState, ControllerState newState) {
                if (newState == ControllerState.DISPOSED) {
                    manualAddressingController = null;
                }
            }

            public void propertyChanged(Controller controller) {
                // ignore
            }
        });
        // Returns the addresses chosen in the manual addressing window.
        return manualAddressingController.selectAddresses();
    }

    public void selectAssociatedFlightPlan(List<MessageSummary> proposition, FlightPlanValidationParameters params) {
        // The frame cannot be closed while the associated list is open. If the child fails to
        // start, closing is allowed again; otherwise processChildControllerStateChange restores it
        // when the child is disposed.
        setClosable(false); // we have to keep it open for later
        setAssociatedFlightPlanListWindowsOpened(true);
        final AssociatedFlightPlanControllerImpl ctrl = new AssociatedFlightPlanControllerImpl(server, managerStub, proposition, params);
        final AssociatedFlightPlanControllerStub stub = AssociatedFlightPlanControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        registerChildController(ctrl, true);
        ctrl.start(new IProcedureStatusListener() {
            public void procedureCompleted(ProcedureStatus status) {
                if (status != ProcedureStatus.SUCCESS) {
                    setClosable(true);
                }
            }
        });
    }

    /**
     * Asks the user for a default aircraft type with this editor's view as parent.
     */
    public DefaultAircraftTypeChoice selectDefaultAircraftType() {
        return DefaultAircraftTypeDialogue.getDefaultAircraftType(getView());
    }

    /**
     * Returns the index of the chosen option in theOptions.
     */
    public int selectOption(String theTitle, String theMessage, List<String> theOptions, String theDefaultSelection) {
        return CHMIOptionPane.showOptionDialog(
                getView(),
                theMessage,
                theTitle,
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                theOptions.toArray(new String[theOptions.size()]),
                theDefaultSelection);
    }

    /**
     * Returns the first stored aircraft type answer, or NOTDEFINED if none is stored.
     */
    private DefaultAircraftTypeChoice getAnsweredAircraftType() {
        DefaultAircraftTypeChoice choice = DefaultAircraftTypeChoice.NOTDEFINED;
        for (ProcessingAnswer answer : processingAnswers) {
            if (answer instanceof ProcessingAnswerAircraftType) {
                choice = ((ProcessingAnswerAircraftType) answer).getAnswer();
                break;
            }
        }
        return choice;
    }

    /**
     * Updates the first stored aircraft type answer and also replaces processingAnswerACTypes,
     * which is what check sends.
     */
    private void setAnsweredAircraftType(DefaultAircraftTypeChoice chosenAircraftCategory) {
        for (ProcessingAnswer answer : processingAnswers) {
            if (answer instanceof ProcessingAnswerAircraftType) {
                ((ProcessingAnswerAircraftType) answer).setAnswer(chosenAircraftCategory);
                break;
            }
        }
        processingAnswerACTypes = new ProcessingAnswerAircraftType();
        processingAnswerACTypes.setAnswer(chosenAircraftCategory);
    }

    /**
     * Removes every aircraft type answer from the stored list.
     */
    private void removeAnsweredAircraftType() {
        for (Iterator<ProcessingAnswer> it = processingAnswers.iterator(); it.hasNext(); ) {
            if (it.next() instanceof ProcessingAnswerAircraftType) {
                it.remove();
            }
        }
    }


    /**
     * Guards against a null detail, creation mode and open sender windows. With POSRTE unchecked
     * it sends NONE; with route text it sends a MANUAL POSRTE with the captured difference; with
     * an empty route field it sends AUTOMATIC.
     */
    private void rejectEfpm(MessageDetail theDetail) {
        if (theDetail == null) {
            showMessage("Summary Is NULL!");
            return;
        }
        if (isInCreationMode()) {
            showMessage("Action not authorized on a message under creation");
            return;
        }
        if (nbEfpmTransmitWindows > 0) {
            notifyMessage(MessageLevel.ERROR, "Error", "Please close all EFPM transmit windows first!", "", PromptOptions.OK);
            return;
        }
        final PosrteChoice posrteChoice = new PosrteChoice();
        if (view.getIncludePosrteCheckBox().isSelected()) {
            String text = view.getTextAreaRoute().getText();
            if (!StringUtils.isEmpty(text)) {
                Posrte posrte = new Posrte();
                posrte.setOperatorPosrte(text);
                posrte.setProfileDifference(manualRejectProfileLengthDifference);
                posrteChoice.setMANUAL(posrte);
            } else {
                posrteChoice.setAUTOMATIC();
            }
        } else {
            posrteChoice.setNONE();
        }
        launchForegroundTask(new RejectFPTask(
                FlightControllerUtil.getContext(server, FplContext.FPEditor),
                theDetail,
                server,
                posrteChoice));
    }

    /**
     * After a refer, the group shows a success message, removes the baseline message and opens the
     * next one.
     */
    public void flightPlanReferred(MessageSummary theSummary) {
        groupStub.showMessage("Flight Plan Successfully REFERRED.");
        groupStub.deleteMessageAndOpenNext(originalMsgSummary);
    }

    /**
     * A failure message leaves the editor open with a warning; otherwise the group removes the
     * message and opens the next one.
     */
    public void flightPlanRejected(MessageDetail theDetail, String theFailureMsg) {
        if (StringUtil.isNotEmpty(theFailureMsg)) {
            notifyMessage(MessageLevel.WARNING, "Reject", theFailureMsg, "", PromptOptions.OK);
        } else {
            groupStub.showMessage("Flight Plan Successfully REJECTED.");
            groupStub.deleteMessageAndOpenNext(originalMsgSummary);
        }
    }

    /**
     * Deletes the single summary through the manager; the group flag is derived from groupId.
     */
    private void deleteEfpm(MessageSummary theSummary) {
        if (theSummary == null) {
            showMessage("Summary Is NULL!");
            return;
        }
        launchForegroundTask(
                new DeleteFPTask(
                        FlightControllerUtil.getContext(server, FplContext.FPEditor),
                        managerStub,
                        getMsgId(),
                        Collections.singletonList(theSummary),
                        groupId != null,
                        server));
    }

    protected void doStateChanged(UIControllerState theUIControllerState, UIControllerState theNewUIControllerState,
                                  ControllerState theControllerState, ControllerState theNewControllerState) {
        // The editor window opens only on the transition from NEW to RUNNING; existing messages
        // opened without auto check then get the error catalogue notice if their errors call for
        // it.
        if (theControllerState == ControllerState.NEW && theNewControllerState == ControllerState.RUNNING) {
            openEditor();
            if (mode == FlightPlanEditionMode.EDIT_EXISTING && !autoCheck) {
                if (isCandidateForAutoReject() || isRejectOrIgnore()) {
                    notifyAboutAutomaticReject();
                }
            }
        }
        refreshViewState();
    }

    public void closeFlightPlanEditorAndRemoveFromGroup(MessageSummary theSummary) {
        groupStub.deleteMessageAndOpenNext(theSummary);
    }

    protected void processChildControllerStateChange(AbstractUIController<?> theController, UIControllerState theUIControllerState, UIControllerState theNewUIControllerState, ControllerState theControllerState, ControllerState theNewControllerState) {
        // When the associated flight plan list is disposed, closing is allowed again and the flag
        // is cleared. A null selection means the user cancelled; otherwise the chosen IFPL id is
        // added as an answer to the child's parameters and the check runs again.
        if (theControllerState != ControllerState.DISPOSED && theNewControllerState == ControllerState.DISPOSED &&
                theController instanceof AssociatedFlightPlanControllerImpl) {
            final AssociatedFlightPlanControllerImpl ctrl = (AssociatedFlightPlanControllerImpl) theController;
            final FlightPlanValidationParameters params = ctrl.getValidationParameters();
            final MessageSummary msg = ctrl.getSelectedMessage();
            setClosable(true);
            setAssociatedFlightPlanListWindowsOpened(false);
            if (msg == null) { // can only happen after cancellation
                showMessage("");
            } else {
                final ProcessingAnswerAssociatesMultipleFp answer = new ProcessingAnswerAssociatesMultipleFp();
                answer.setAnswer(msg.getIFplId());
                params.getAnswers().add(answer);
                launchForegroundTask(new CheckFlightPlanTask(
                        FlightControllerUtil.getContext(server, FplContext.FPEditor),
                        managerStub, server, params));
            }
        }
    }

    /**
     * Shows the text in this editor's status line.
     */
    public void inform(String theMessage) {
        showMessage(theMessage);
    }

    /**
     * Forwards a message for a given flight plan id to the manager.
     */
    public void inform(String theFplId, String theMessage) {
        managerStub.inform(theFplId, theMessage);
    }

    /**
     * Shows the length difference, such as 510 against 500 giving +10 NM (2%), with an original
     * length of 0 giving 0%. It replaces the text only if the controller is running and the text
     * area is editable, and setText counts as a user edit.
     */
    public void replaceMessageText(ProposedRoute theProposedRoute, double theOriginalLength, String theRoute) {
        showDifference = true;
        final double distanceDiff = theProposedRoute.getLength() - theOriginalLength;
        final short percentageDiff = theOriginalLength == 0 ? (short) 0 : (short) Math.round((distanceDiff / theOriginalLength) * 100);
        showDifference(distanceDiff, percentageDiff);
        if (getState() != ControllerState.RUNNING) {
            return;
        }
        if (view.getTextArea().isEditable()) {
            view.getTextArea().setText(theRoute);
        } else {
            notifyMessage(MessageLevel.ERROR, "Error", "Cannot replace route while editor is read-only", "",
                    PromptOptions.OK);
        }
    }
}
