/*
 * Runs the editor window for one RPL submission: a text area holding the submission text, an error
 * table, status labels, and menu, popup and button actions that launch server tasks against the
 * submission. Edits flow from the text area's document listener into the working SubmissionDetail,
 * and shift the line ranges of the listed errors. A second detail, kept as backup, tells whether
 * the text has changed. Server results come back through public callbacks such as setDetail,
 * setStatus, reportProgress and displayProcessingReport, and most of them end in refreshViewState,
 * which recomputes every action's enabled state from the submission status, the selection and the
 * running tasks. The refreshing flag must be set whenever the controller itself rewrites the text,
 * so those writes are neither recorded for undo nor copied back into the working detail.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractComposedUIController;
import selveria.cfmu.chmi.controller.Controller;
import selveria.cfmu.chmi.controller.IControllerStateListener;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.SearchAndReplaceDialog;
import selveria.cfmu.chmi.controller.flight.fpl.RouteProposalController;
import selveria.cfmu.chmi.controller.flight.fpl.RouteProposalControllerImpl;
import selveria.cfmu.chmi.controller.flight.fpl.RouteProposalControllerStub;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.desktop.action.ChmiCutAction;
import selveria.cfmu.chmi.desktop.action.ChmiPasteAction;
import selveria.cfmu.chmi.desktop.action.ChmiRedoAction;
import selveria.cfmu.chmi.desktop.action.ChmiUndoAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.flight.SubmissionParser;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.EnvQueryTask;
import selveria.cfmu.chmi.task.ListProfileTask;
import selveria.cfmu.chmi.task.PlotProfileTask;
import selveria.cfmu.chmi.task.TaskController;
import selveria.cfmu.chmi.task.flight.fpl.SidNStarTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRplListForSubmissionTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.DeleteWillNotGenerateTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.EditSubAdditionalInfoTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.GetProcessingReportTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.GetProgressTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.GetRplPropertiesTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.IgnoreErrorTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.LoadSubmissionTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.ProcessTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.SaveSubmissionTextTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.StopEditionTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.StopProcessingTask;
import selveria.cfmu.chmi.task.flight.rpl.editor.UndoProcessTask;
import selveria.cfmu.chmi.util.DisposalListener;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.PrinterSelectionDialogue;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.chmi.view.flight.rpl.SubmissionEditorPanel;
import selveria.cfmu.cua.domain.flight.rpl.ProcessInfo;
import selveria.cfmu.cua.domain.flight.rpl.Range;
import selveria.cfmu.cua.domain.flight.rpl.RplEditStatus;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionError;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.domain.flight.shared.FlightErrorStatus;
import selveria.cfmu.cua.domain.flight.shared.ProposedRoute;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Composed UI controller whose child type is the refer-submission controller, referenced while
 * open through referController. Route proposal controllers opened from this editor are tracked in
 * their own list instead, and are shut down by hand on disposal and on shutdown.
 */
public class SubmissionEditorControllerImpl extends
		AbstractComposedUIController<SubmissionEditorControllerStub, ReferSubmissionControllerImpl> implements SubmissionEditorController {
    
    /**
     * Character offset, counted from the start of each RPL message's range, of the field that
     * setSRIds overwrites. For an RPL starting at 100, the replaced span is 124 to 131.
     */
    private static final int SR_ID_OFFSET = 24;
    
    /**
     * Number of characters replaced at SR_ID_OFFSET in each RPL by setSRIds.
     */
    private static final int SR_ID_LENGTH = 7;
    
    private final RPLServer server;
    
    private final FlightAccessManager accessManager;
    
    private final RplManagerControllerStub manager;
    
    /**
     * Set by the constructor and setDetail, and read at shutdown: StopEditionTask is told the
     * submission is unchanged only when this is false and sub's text still equals backup's.
     */
    private boolean modified;
    
    /**
     * Forwarded to LoadSubmissionTask and ProcessTask. It starts false and changes only through
     * setAoroWarningsIgnored.
     */
    private boolean aoroWarningsIgnored;
    
    /**
     * Working detail. The document listener and the search/replace callback write the edited text
     * into it, and most tasks are launched with it or its summary key.
     */
    private SubmissionDetail sub;
    
    /**
     * Reference detail as last received. Its text is compared with sub's for the identical/changed
     * label and to gate actions, and RPL message texts and line numbers sent to the server are
     * taken from it.
     */
    private SubmissionDetail backup;
    
    /**
     * Holds the message ranges from the last parse. getRplIndex, setSRIds and getAllRplsText all
     * rely on this list matching the text now in the editor.
     */
    private final SubmissionParser parser;
    
    /**
     * Set when a referral leaves the submission with no messages. doPrepareSelfShutdown then takes
     * the default shutdown path instead of launching StopEditionTask.
     */
    private boolean submissionDeleted;
    
    private SubmissionEditorPanel view;

    /**
     * Read-only field handed to the error table model. While the table reports an editor
     * component, copy and query use this field's selection rather than the selected rows.
     */
    private JTextField errorEditorTextField;
    
    /**
     * Table model over the submission errors. It keeps the full list (original content) and the
     * filtered, visible rows that row indexes refer to.
     */
    private SubmissionErrorTableModel errorModel;
    
    /**
     * Last plot handle received through plotCompleted. It is null until a plot finishes and is
     * passed to every PlotProfileTask.
     */
    private IProfileListProxy mapPlot;
    
    /**
     * Shared by the error table model and the filter dialog, so a change made in the dialog shows
     * once filterAndSort runs.
     */
    private final SubmissionErrorFilter errorFilter;
    
    /**
     * Collects document edits only while refreshing is false. The undo and redo actions step
     * through it.
     */
    private final UndoManager undoManager;

    // Route proposal controllers opened from this editor
    private final List<RouteProposalControllerImpl> routeProposalControllers;
    
    /**
     * True while the controller itself rewrites the text area. The undo and document listeners
     * then ignore the resulting events.
     */
    private boolean refreshing;
    
    /**
     * Set on focus gain and cleared only on qualifying focus loss. getSelectedText and the copy,
     * cut and query states read it.
     */
    private boolean editorHasFocus;
    
    /**
     * Same role as editorHasFocus, for the error table. It stays true while focus moves into
     * errorEditorTextField.
     */
    private boolean errorTableHasFocus;
    
    /**
     * Kept so that a second Search/Replace request brings the open dialog to the front instead of
     * creating another one.
     */
    private SearchAndReplaceDialog searchDialog;
    
    /**
     * Text consumed by doPrint. It is set just before a print call and cleared once printed.
     */
    private String reportToPrint;
    
    /**
     * Absolute path of the last chosen save file, always ending in .txt. It is reused as the
     * chooser's starting location.
     */
    private String lastSaveLocation;
    
    /**
     * Id of the running ProcessTask, or -1 when none. Any other value swaps the process button to
     * Cancel and blocks replaceMessageText.
     */
    private long processingTaskId;
    
    /**
     * Id of the GetProgressTask that polls during processing, or -1. It is started when processing
     * reports RUNNING and cancelled when processing ends.
     */
    private long progressTaskId;
    
    /**
     * Open refer child, or null. While it is set, referring again, undoing the process and
     * processing a LOADED submission are disabled.
     */
    private ReferSubmissionControllerImpl referController;
    
    /**
     * True while the additional info window is open. It disables that action and makes
     * doPrepareSelfShutdown refuse to close.
     */
    private boolean editingAdditionalInfo;
    
    /**
     * The four colours are read from preferences by applyPreferences; setEditorColor picks a
     * foreground and background from them by submission status.
     */
    private Color editorFgColor;
    
    private Color editorBgColor;
    
    private Color editorFgProcessedColor;
    
    private Color editorBgProcessedColor;
    
    /**
     * Actions handed to the frame when it starts running. The ones added before the separator loop
     * in initActions are tagged for the Action menu.
     */
    private final List<Action> menuActions;
    
    /**
     * Action to print the RPLs of the submission
     */
    private Action printAction;
    
    /**
     * Action to undo the last edits
     */
    private Action undoAction;
    
    /**
     * Action to redo the last edits
     */
    private Action redoAction;
    
    /**
     * Action to cut text from the editor
     */
    private Action cutAction;
    
    /**
     * Action to copy text from the editor
     */
    private Action copyAction;
    
    /**
     * Action to paste text to the editor
     */
    private Action pasteAction;
    
    /**
     * Action to search and replace text in the editor
     */
    private Action searchAndReplaceAction;
    
    /**
     * Action to scroll to an error location in the submission text
     */
    private Action gotoAction;
    
    /**
     * Action to launch the rpl list window
     */
    private Action rplListAction;
    
    /**
     * Action to edit additional info for the current submission
     */
    private Action editAdditionalInfoAction;
    
    /**
     * Action to consult the rpl association
     */
    private Action consultRplAssociationAction;
    
    /**
     * Action to obtain RPL properties
     */
    private Action rplPropertiesAction;
    
    /**
     * Action to print the submission processing report
     */
    private Action printReportAction;
    
    /**
     * Action to plot the profile for the selected RPL
     */
    private Action plotRouteAction;
    
    /**
     * Action to clear all profiles from the map and plot the profile for the selected RPL
     */
    private Action clearThenPlotRouteAction;
    
    /**
     * Action to list the profile of the selected Rpl
     */
    private Action listProfileAction;
    
    /**
     * Action to show all SIDs applicable for the selected Rpl
     */
    private Action sidAction;
    
    /**
     * Action to show all STARs applicable for the selected Rpl
     */
    private Action starAction;
    
    /**
     * Action to query the selected text in the ENV database
     */
    private Action queryAction;
    
    /**
     * Action to delete from the submission all RPLs with WILL NOT GENERATE status
     */
    private Action deleteWNGAction;
    
    /**
     * Action to save as the submission file to a disk file
     */
    private Action saveAsAction;
    
    /**
     * Action to refer the submission i.e. launching the controller allowing to refer a submission 
     */
    private Action referSubmissionAction;
    
    /**
     * Action to undo the processing of the submission
     */
    private Action undoProcessAction;
    
    /**
     * Action to open a route proposal window that queries routes automatically for the selected RPL
     */
    private Action proposeRoutesAction;
    
    /**
     * Action to open a route proposal window for the selected RPL without querying automatically
     */
    private Action openRouteProposalAction;
    
    /**
     * Action to ignore the selected error
     */
    private Action ignoreErrorAction;
    
    /**
     * Action to consult all the ignored errors for the current submission
     */
    private Action consultIgnoredErrorsAction;
    
    /**
     * Action to configure visible errors
     */
    private Action filterErrorsAction;
    
    /**
     * Action to perform complete processing of the submission
     */
    private Action processAction;
    
    /**
     * Action to process the submission until the first error
     */
    private Action processUntilFirstErrorAction;
    
    /**
     * Action to cancel processing of the submission
     */
    private Action cancelProcessAction;
    
    /**
     * Action to load the submission only
     */
    private Action loadOnlyAction;

    /**
     * Builds the editor for one submission detail. The modified flag is stored for the shutdown
     * check.
     */
    public SubmissionEditorControllerImpl(final RPLServer server,
        final FlightAccessManager accessManager, final RplManagerControllerStub manager,
        final SubmissionDetail submission, final boolean modified) {

        this.server = server;
        this.accessManager = accessManager;
        this.manager = manager;
        // sub and backup start from the same detail, so the change label first reads identical.
        sub = submission.copy();
        backup = submission.copy();
        this.modified = modified;
        aoroWarningsIgnored = false;
        
        this.menuActions = new ArrayList<Action>();
        undoManager = new UndoManager();
        refreshing = false;
        editorHasFocus = false;
        errorTableHasFocus = false;
        routeProposalControllers = new ArrayList<RouteProposalControllerImpl>();
        errorFilter = new SubmissionErrorFilter();
        // -1 means no task. processTaskStatusChanged matches incoming task ids against these two
        // fields.
        processingTaskId = -1;
        progressTaskId = -1;
        referController = null;
        editingAdditionalInfo = false;
        parser = new SubmissionParser();
        reportToPrint = null;
        lastSaveLocation = null;
        submissionDeleted = false;
        // Order matters. The view and error model must exist before applyPreferences styles them,
        // the colours must be read before setEditorColor runs, and the actions must exist before
        // the two refresh calls enable or disable them.
        initViewProperties();
        applyPreferences();
        initActions();
        // The first fill runs with refreshing set, so the initial text is not undoable and the
        // document listener does not write it back into sub.
        refreshViewContent();
        refreshViewState();
    }
    
    @Override
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        // A change to any of these keys is delivered to handlePreferenceEvent.
        return new PreferenceKey[] {
            RPLPreferences.FILTER_FOREGROUND_COLOR,
            RPLPreferences.SUBMISSION_EDITOR_FONT,
            RPLPreferences.SUBMISSION_EDITOR_USE_OF_ANTI_ALIASED_FONT,
            RPLPreferences.EDITOR_BACKGROUND_COLOR,
            RPLPreferences.EDITOR_FOREGROUND_COLOR,
            RPLPreferences.PROCESSED_SUBMISSION_EDITOR_BACKGROUND_COLOR,
            RPLPreferences.PROCESSED_SUBMISSION_EDITOR_FOREGROUND_COLOR,
            RPLPreferences._72_LIMIT_INDICATOR_COLOR,
            RPLPreferences.EDITOR_CARET_COLOR,
        };
    }
    
    @Override
    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
        // Ignores which key changed and reapplies every editor preference, so one path serves all
        // the keys listed above.
        applyPreferences();
    }
    
    /**
     * Reads each editor preference and pushes it onto the view. The status-dependent colour pairs
     * are only stored here and applied through setEditorColor, which reads the current submission
     * status.
     */
    private void applyPreferences() {
        view.getErrorViewport().setColor(PreferenceService.getValue(RPLPreferences.FILTER_FOREGROUND_COLOR));
        editorBgColor = PreferenceService.getValue(RPLPreferences.EDITOR_BACKGROUND_COLOR);
        editorFgColor = PreferenceService.getValue(RPLPreferences.EDITOR_FOREGROUND_COLOR);
        editorBgProcessedColor = PreferenceService.getValue(RPLPreferences.PROCESSED_SUBMISSION_EDITOR_BACKGROUND_COLOR);
        editorFgProcessedColor = PreferenceService.getValue(RPLPreferences.PROCESSED_SUBMISSION_EDITOR_FOREGROUND_COLOR);
        setEditorColor();
        view.getTextArea().setMaxLengthMarkerColor(PreferenceService.getValue(RPLPreferences._72_LIMIT_INDICATOR_COLOR));
        view.getTextArea().setFont(PreferenceService.getValue(RPLPreferences.SUBMISSION_EDITOR_FONT));
        view.getTextArea().setUsingAntiAliasing(PreferenceService.getValue(RPLPreferences.SUBMISSION_EDITOR_USE_OF_ANTI_ALIASED_FONT));
        view.getTextArea().setCaretColor(PreferenceService.getValue(RPLPreferences.EDITOR_CARET_COLOR));
    }

    /**
     * @param from Line starting line number
     * @param length Amount to shift the line
     */
    private void shiftErrorRanges(int from, final int length) {
        // Works on the unfiltered list, so hidden errors move too. The model content is replaced
        // with the rebuilt list.
        List<SubmissionError> errors = errorModel.getOriginalContent();
        List<SubmissionError> newErrors = new ArrayList<SubmissionError>();
        
        // Converts the 0-based edited line into the 1-based line numbers that error ranges use.
        from = from + 1;
        
        for (SubmissionError error : errors) {
            Range range = error.getRange();
            // A start moves only when it is strictly after the edited line; an end moves when it
            // is at or after it. With from 5 and length 2, range 3..5 becomes 3..7 and 6..6
            // becomes 8..8. With length -3, 6..6 becomes 3..3, while 5..5 becomes 5..2.
            int newStart = range.getStart() + (range.getStart() > from ? length : 0);
            int newEnd =  range.getEnd() + ((range.getEnd() >= from) ? length : 0);
            // An error whose start would go negative, or pass its end, is left out of the rebuilt
            // list; the 5..2 case above disappears from the table this way.
            if ((newStart >= 0) && (newStart <= newEnd)) {
                range.setStart(newStart);
                range.setEnd(newEnd);
                newErrors.add(error);
            }
        }
        
        errorModel.setContent(newErrors);
    }
    
    /**
     * @param offset the index in character of the text to get the line for
     * @return the line number (0 based) of the text corresponding to the given position in character
     */
    private int getLine(final int offset) {
        final String subString = view.getTextArea().getText().substring(0, offset);
        return StringUtil.countChars(subString, '\n');
    }

    /**
     * @param position0 the index of the character to get the corresponding rpl index
     * @return the index of the rpl in the submission corresponding to the character at the given position, -1 if none
     */
    private int getRplIndex(final int position0) {
        // Linear scan over the parsed messages with both range ends inclusive. The first
        // containing message wins, so a position shared by one message's end and the next one's
        // start maps to the earlier message.
        final List<RplMessage> rpls = parser.getRplMessages();
        for (int i = 0; i < rpls.size(); i++) {
            final RplMessage rpl = rpls.get(i);
            final int left = rpl.getRange().getStart();
            final int right = rpl.getRange().getEnd();
            if (left <= position0 && right >= position0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the inclusive bounds of the message under the position. When no message covers it,
     * returns 0 and the text length, so a triple click between messages selects all the text.
     */
    private int[] getTextBoundariesRPL(final int position) {
        final RplMessage rpl = getRplMessage(position);
        final int[] bounds = new int[2];
        if (rpl != null) {
            bounds[0] = rpl.getRange().getStart();
            bounds[1] = rpl.getRange().getEnd();
        } else {
            bounds[0] = 0;
            bounds[1] = view.getTextArea().getText() != null ? view.getTextArea().getText().length() : 0;
        }
        return bounds;
    }    
    
    /**
     * Unlike getCurrentRpl, this returns any parsed message, including ones that are not flagged
     * as RPLs.
     */
    private RplMessage getRplMessage(final int position0) {
        int index = getRplIndex(position0);
        if (index >= 0) {
            return parser.getRplMessages().get(index);
        }
        else {
            return null;
        }
    }    

    /**
     * Creates the panel and wires every listener on the text area and error table. It runs once,
     * from the constructor.
     */
    private void initViewProperties() {
        view = new SubmissionEditorPanel();
        ViewConfigurator.configureView(view, server);
        
        // Wrapping stays off so that each text line is one editor line, keeping line and column
        // numbers and error line ranges aligned with the text.
        view.getTextArea().setLineWrap(false);
        
        view.getTextArea().getDocument().addUndoableEditListener(new UndoableEditListener() {
            @Override
            public void undoableEditHappened(final UndoableEditEvent e) {
                // Only user edits reach the undo history; controller rewrites done under
                // refreshing are never recorded.
                if (!refreshing) {
                    undoManager.addEdit(e.getEdit());
                    refreshUndoRedoActionStates();
                }
            }
        });
        
        view.getTextArea().getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                processEvent(e);
            }
            public void insertUpdate(DocumentEvent e) {
                processEvent(e);
            }
            public void removeUpdate(DocumentEvent e) {
                processEvent(e);
            }
            private void processEvent(final DocumentEvent e) {
                String newText;
                try {
                    // Reads the whole document as it stands after the change, to compare it with
                    // sub's copy.
                    newText = e.getDocument().getText(0, e.getDocument().getLength());
                } catch (BadLocationException ex) {
                    throw new RuntimeException(ex);
                }
                // Skips controller rewrites and events that leave the text equal to sub's.
                // Otherwise sub takes the new text and errors are shifted.
                if (!refreshing && !newText.equals(sub.getSubmissionText())) {
                    // The line delta is the change in newline count. Pasting three lines into the
                    // middle of a line adds two newlines, gives len 2, and moves errors below that
                    // line down by two.
                    final int oldCount = StringUtil.countChars(sub.getSubmissionText(), '\n');
                    sub.setSubmissionText(view.getTextArea().getText());
                    int from = e.getOffset();
                    final int newCount = StringUtil.countChars(sub.getSubmissionText(), '\n');
                    final int len = newCount - oldCount;
                    // The event offset is where the change begins, so the text before it, and its
                    // line number, are the same before and after the edit.
                    from = getLine(from);
                    if (from >= 0) {
                        if (len != 0) {
                            shiftErrorRanges(from, len);
                        }
                    }
                }
                // Runs for every event, refreshes included, so the identical/changed label always
                // follows the current text.
                updateEditionStatus();
            }
        });
        
        view.getTextArea().addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e) {
                // Focus events that arrive after disposal are ignored.
                if (getState() != ControllerState.DISPOSED) {
                    editorHasFocus = true;
                    refreshTextSelectionActionStates();
                }
            }
            @Override
            public void focusLost(final FocusEvent e) {
                // The flag is cleared and the selection collapsed only when hasComponentLostFocus
                // accepts the event; otherwise both are kept.
                if (getState() != ControllerState.DISPOSED && hasComponentLostFocus(e)) {
                    editorHasFocus = false;
                    clearSelectionOnFocusLoss(view.getTextArea());
                	refreshTextSelectionActionStates();
                }
            }
        });
        
        view.getTextArea().addCaretListener(new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                try {
                    int lineNr = view.getTextArea().getLineOfOffset(e.getDot()) + 1;
                    int columnNr = e.getDot() - view.getTextArea().getLineStartOffset(lineNr - 1) + 1;
                    updateCaretStatus(lineNr, columnNr);
                    // A caret move can change the current RPL, so every action state is
                    // recomputed.
                    refreshViewState();
                    // Keeps the open refer window pointed at the RPL under the caret.
                    if (referController != null) {
                        referController.setSelectedRpl(getCurrentRpl());
                    }
                } catch (final BadLocationException ex) {
                    ex.printStackTrace();
                }
            }
        });
        
        view.getTextArea().addMouseListener(new MouseAdapter() {
            public final void mouseClicked(final MouseEvent e) {
                // Only a left-button triple click selects the whole message.
                if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 3) {
                    textEditorTripleClicked(e.getPoint());
                }
            }
        });
        
        errorEditorTextField = new JTextField();
        errorEditorTextField.setEditable(false);
        errorEditorTextField.addCaretListener(new CaretListener() {
            public void caretUpdate(final CaretEvent e) {
                refreshTextSelectionActionStates();
            }            
        });
        
        // The model gets the table, the read-only field and the shared filter.
        errorModel = new SubmissionErrorTableModel(view.getErrorTable(), errorEditorTextField, errorFilter);

        // adjust the error table
        // remove the fourth column
        view.getErrorTable().getColumnModel().removeColumn(view.getErrorTable().getColumnModel().getColumn(3));   

        // fix the width of the first and third columns
        view.getErrorTable().getColumnModel().getColumn(0).setMinWidth(60);
        // Equal minimum and maximum widths pin a column: column 0 at 60 pixels and column 2 at 70.
        // These are view indexes, counted after the fourth column was removed.
        view.getErrorTable().getColumnModel().getColumn(0).setMaxWidth(60);
        view.getErrorTable().getColumnModel().getColumn(2).setMinWidth(70);
        view.getErrorTable().getColumnModel().getColumn(2).setMaxWidth(70);

        // Several rows can be selected for copying, but go-to and ignore are enabled only when
        // exactly one row is selected.
        view.getErrorTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.getErrorTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
            	// Selecting errors changes which error actions apply, so all action states are
            	// recomputed.
            	refreshViewState();
            }
        });
       
        final MouseAdapter gotoOnDoubleClick = new MouseAdapter() {
            public void mouseClicked(final MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // Double click and Enter go to the error only while the Go To action is
                    // enabled, which means a single row is selected.
                    if (gotoAction.isEnabled()) {
                    		goTo();
                    }
                }
            }
        };
        
        view.getErrorTable().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && gotoAction.isEnabled()) {
                    goTo();
                }
            }
        });
        view.getErrorTable().addMouseListener(gotoOnDoubleClick);
        
        view.getErrorTable().addFocusListener(new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e) {
                if (getState() != ControllerState.DISPOSED) {
                    errorTableHasFocus = true;
                    refreshTextSelectionActionStates();
                }
            }
            @Override
            public void focusLost(final FocusEvent e) {
                // When focus moves into the error editor field, the table counts as still focused,
                // so copy and query keep working on the field's selection.
                if (getState() != ControllerState.DISPOSED && e.getOppositeComponent() != errorEditorTextField && hasComponentLostFocus(e)) {
                    clearSelectionOnFocusLoss(errorEditorTextField);
                    errorTableHasFocus = false;
                    refreshTextSelectionActionStates();
                }
            }
        });
        
        // Error Table Edition
        errorEditorTextField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent event) {
                if (event.getClickCount() == 2) {
                    // The click point is resolved against the table, and the go-to runs only when
                    // it lands on a real cell.
                    final int hitColumnIndex = view.getErrorTable().columnAtPoint(event.getPoint());
                    final int hitRowIndex = view.getErrorTable().rowAtPoint(event.getPoint());
                    if (hitColumnIndex != -1 && hitRowIndex != -1) {
                        if (gotoAction.isEnabled()) {
                        		goTo();
                        }
                    }
                }
            }
        });
    }
    
    private void textEditorTripleClicked(final Point point) {
        // Maps the click point to a character offset in the text.
        int position = view.getTextArea().viewToModel(point);
        int[] selectBounds = getTextBoundariesRPL(position);
        if (selectBounds != null) {
            // Message range ends are inclusive, so the end is bumped by one: a message spanning
            // 10..50 selects 10 up to 51.
            selectText(selectBounds[0], selectBounds[1] + 1, false);
        } else {
            try {
                // Line fallback: selects the clicked line from its start offset to its end offset.
                int line = view.getTextArea().getLineOfOffset(position);
                selectText(view.getTextArea().getLineStartOffset(line), 
                        view.getTextArea().getLineEndOffset(line), false);
            } catch (BadLocationException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * True when focus went nowhere (null opposite), or when isSameOrHasForParent accepts the
     * opposite component against this controller's view.
     */
    private boolean hasComponentLostFocus(final FocusEvent e) {
        final Component opposite = e.getOppositeComponent();
        final boolean lost = opposite == null || isSameOrHasForParent(opposite, getView());
        return lost;
    }
    
    /**
     * Collapses the selection onto its start, so the caret stays where the selection began.
     */
    private static void clearSelectionOnFocusLoss(final JTextComponent component) {
        component.setSelectionEnd(component.getSelectionStart());
    }

    @Override
    protected void doPrint(final IPrintService printService) {
        // Prints the prepared text, then clears it, so any later print must set it again.
        printService.print(reportToPrint);
        reportToPrint = null;
    }
    
    /**
     * Joins each parsed message's text, extracted from the backup text, with a newline after every
     * message, including the last.
     */
    private String getAllRplsText() {
        StringBuffer buf = new StringBuffer();
        List<RplMessage> messages = parser.getRplMessages();
        String submissionText = backup.getSubmissionText();
        for (RplMessage msg : messages) {
            buf.append(FlightUtil.getRplMessage(msg, submissionText)).append("\n");
        }
        return buf.toString();
    }
    
    /**
     * Creates every action and registers them in three places: the frame menu list, the popup
     * menus of the text area and error table, and the panel buttons.
     */
    private void initActions() {
        printAction = new FlightPrintAction() {
			private static final long serialVersionUID = -4917998640721304619L;

			@Override
            protected void print(final String printerType, final String fileName) {
                // The RPL text is prepared just before print, which hands it to doPrint through
                // reportToPrint.
                reportToPrint = getAllRplsText();
                SubmissionEditorControllerImpl.this.print(printerType, SubmissionEditorControllerImpl.this.getName(), 0, fileName, false);
            }
        };
        
        undoAction = new ChmiUndoAction() {
			private static final long serialVersionUID = -8786664382227831397L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                undoManager.undo();
                // When an undo leaves the editor empty, one more step is undone. A whole-text
                // replacement recorded as a removal followed by an insertion is thus reverted in
                // one action.
                if (view.getTextArea().getText().equals("") &&
                    undoManager.canUndo()) {
                    undoManager.undo();
                }
                refreshUndoRedoActionStates();
            }
        };
        
        redoAction = new ChmiRedoAction() {
			private static final long serialVersionUID = 5801621525538403544L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                undoManager.redo();
                // Mirror of the undo rule: if a redo leaves the text empty, the next edit is
                // redone as well.
                if (view.getTextArea().getText().equals("") &&
                    undoManager.canRedo()) {
                    undoManager.redo();
                }
                refreshUndoRedoActionStates();
            }
        };

        cutAction = new ChmiCutAction() {
			private static final long serialVersionUID = -479377605883759004L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                SubmissionEditorControllerImpl.this.cut();
            }
        };
        
        copyAction = new ChmiCopyAction() {
			private static final long serialVersionUID = 5824455076067953243L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                // The copied text depends on which of the text area and error table has focus; see
                // getSelectedText.
                putInClipboard(SubmissionEditorControllerImpl.this.getSelectedText());
            }
        };
        
        pasteAction = new ChmiPasteAction() {
			private static final long serialVersionUID = -623679818614996957L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                SubmissionEditorControllerImpl.this.paste(ChmiPasteAction.getFromClipboard());
            }
        };        
        
        searchAndReplaceAction = new AbstractAction("Search/Replace") {
			private static final long serialVersionUID = -4121315158831341770L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                searchAndReplace();
            }
        };
        
        // Search/Replace is published to the Edit menu with Ctrl+R, rather than the Action menu
        // that the loop below assigns.
        searchAndReplaceAction.putValue("Desktop Menu", DesktopMenu.EDIT);
        searchAndReplaceAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        searchAndReplaceAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK, false));

        gotoAction = new AbstractAction("Go To") {
			private static final long serialVersionUID = -3150472969721627701L;

			@Override
			public void actionPerformed(final ActionEvent e) {
            		goTo();
            }
        };
        
        // The label names RPLs only when the server is the RPL server.
        rplListAction = new AbstractAction(server == RPLServer.RPL ? "RPL List..." : "List...") {
			private static final long serialVersionUID = 4196820145231045906L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                launchRplList();
            }
        };        

        editAdditionalInfoAction = new AbstractAction("Additional Info...") {
			private static final long serialVersionUID = -272639491323532337L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                launchAdditionalInfoEdition();
            }
        };
        editAdditionalInfoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK, false));

        consultRplAssociationAction = new AbstractAction("Consult RPL Association") {
			private static final long serialVersionUID = 2622145103565286535L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                launchRplAssociation();
            }
        };        

        rplPropertiesAction = new AbstractAction("RPL Properties") {
			private static final long serialVersionUID = 3246424370543782379L;

			@Override
			public void actionPerformed(final ActionEvent e) {
    			  launchRplProperties();
            }
        };        

        printReportAction = new AbstractAction("Print Report") {
			private static final long serialVersionUID = -7075506882012747054L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                printReport();
            }
        };        

        plotRouteAction = new AbstractAction("Plot Route") {
			private static final long serialVersionUID = 1340178328734007988L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                plotRoute(false);
            }
        };        

        clearThenPlotRouteAction = new AbstractAction("Clear then Plot Route") {
			private static final long serialVersionUID = 1722861866949729653L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                plotRoute(true);
            }
        };
        clearThenPlotRouteAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK, false));

        listProfileAction = new AbstractAction("List Profile") {
			private static final long serialVersionUID = 7921534826127439913L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                listProfile();
            }
        };        

        sidAction = new AbstractAction("Show Sid's") {
			private static final long serialVersionUID = -4188216444241304132L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                sidOrStart(true);
            }
        };

        starAction = new AbstractAction("Show Star's") {
			private static final long serialVersionUID = 200832044820396651L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                sidOrStart(false);
            }
        };        

        queryAction = new AbstractAction("Query") {
			private static final long serialVersionUID = 2002043040886972551L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                query();
            }
        };
        queryAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK, false));
        
        deleteWNGAction = new AbstractAction("Delete All WILL NOT GENERATE") {
			private static final long serialVersionUID = -165278549223135897L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                deleteWillNotGenerate();
            }
        };        
        
        saveAsAction = new AbstractAction("Save As...") {
			private static final long serialVersionUID = 4146644570352609094L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                saveAs();
            }
        };
        
        referSubmissionAction = new AbstractAction("Refer Submission") {
			private static final long serialVersionUID = 4398447943518987056L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                refer();
            }
        };
        
        undoProcessAction = new AbstractAction("Undo Process") {
			private static final long serialVersionUID = -9138250889822690463L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                undoProcess();
            }
        };
        
        proposeRoutesAction = new AbstractAction("Propose Routes") {
			private static final long serialVersionUID = 5292010122389327002L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                proposeRoutes(true);
            }
        };
        
        openRouteProposalAction = new AbstractAction("Open Route Proposals Window") {
			private static final long serialVersionUID = 2053498872064548474L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                proposeRoutes(false);
            }
        };
        
        ignoreErrorAction = new AbstractAction("Ignore Error") {
			private static final long serialVersionUID = 5553652797917992715L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                ignoreError();
            }
        };
        
        consultIgnoredErrorsAction = new AbstractAction("Consult Ignored Errors") {
			private static final long serialVersionUID = 8048384553528273232L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                consultIgnoreErrors();
            }
        };
        
        filterErrorsAction = new AbstractAction("Filter Errors") {
			private static final long serialVersionUID = 7138712616809717934L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                filterErrors();
            }
        };

        processAction = new AbstractAction("Process Completely") {
			private static final long serialVersionUID = 1004645421360473243L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                process(false);
            }
        };
        
        processUntilFirstErrorAction = new AbstractAction("Process Until first Error") {
			private static final long serialVersionUID = -3817056675936746859L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                process(true);
            }
        };
        
        cancelProcessAction = new AbstractAction("Cancel") {
			private static final long serialVersionUID = -2902535559382596983L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                cancelProcess();
            }
        };
        
        loadOnlyAction = new AbstractAction("Load Only") {
			private static final long serialVersionUID = 635957267951895923L;

			@Override
			public void actionPerformed(final ActionEvent e) {
                loadOnly();
            }
        };

        // The order of this list is the order handed to the frame with setActions.
        menuActions.add(gotoAction);
        menuActions.add(rplListAction);
        menuActions.add(editAdditionalInfoAction);
        menuActions.add(new TActionSeparator());
        menuActions.add(consultRplAssociationAction);
        menuActions.add(rplPropertiesAction);
        menuActions.add(printReportAction);
        menuActions.add(plotRouteAction);
        menuActions.add(clearThenPlotRouteAction);
        menuActions.add(listProfileAction);
        menuActions.add(sidAction);
        menuActions.add(starAction);
        menuActions.add(new TActionSeparator());
        menuActions.add(queryAction);
        menuActions.add(deleteWNGAction);
        menuActions.add(new TActionSeparator());
        menuActions.add(saveAsAction);
        menuActions.add(new TActionSeparator());
        menuActions.add(referSubmissionAction);
        menuActions.add(undoProcessAction);
        menuActions.add(new TActionSeparator());
        menuActions.add(proposeRoutesAction);
        menuActions.add(openRouteProposalAction);
        menuActions.add(new TActionSeparator());
        menuActions.add(ignoreErrorAction);
        menuActions.add(consultIgnoredErrorsAction);
        menuActions.add(filterErrorsAction);
        
        // Every action added so far, separators included, goes to the Action menu. Print, undo,
        // redo and the clipboard and search actions are appended after this loop, so they keep
        // their own menu properties.
        for (Action action : menuActions) {
            action.putValue("Desktop Menu", DesktopMenu.ACTION);            
            action.putValue("Action Publication Destination", ActionPublicationDestination.MENU);
        }
        menuActions.add(printAction);
        menuActions.add(undoAction);
        menuActions.add(redoAction);
        menuActions.add(cutAction);
        menuActions.add(copyAction);
        menuActions.add(pasteAction);
        menuActions.add(searchAndReplaceAction);       
        
        // Text Editor popup menu
        registerPopupActionForComponent(rplListAction, view.getTextArea(), true);
        registerPopupActionForComponent(editAdditionalInfoAction, view.getTextArea(), true);
        // This separator uses the overload without the boolean flag, unlike every other
        // registration here.
        registerPopupActionForComponent(new TActionSeparator(), view.getTextArea());
        registerPopupActionForComponent(consultRplAssociationAction, view.getTextArea(), true);
        registerPopupActionForComponent(rplPropertiesAction, view.getTextArea(), true);
        registerPopupActionForComponent(printReportAction, view.getTextArea(), true);
        registerPopupActionForComponent(plotRouteAction, view.getTextArea(), true);
        registerPopupActionForComponent(clearThenPlotRouteAction, view.getTextArea(), true);
        registerPopupActionForComponent(listProfileAction, view.getTextArea(), true);
        registerPopupActionForComponent(sidAction, view.getTextArea(), true);
        registerPopupActionForComponent(starAction, view.getTextArea(), true);
        registerPopupActionForComponent(new TActionSeparator(), view.getTextArea(), true);
        registerPopupActionForComponent(queryAction, view.getTextArea(), true);
        registerPopupActionForComponent(deleteWNGAction, view.getTextArea(), true);
        registerPopupActionForComponent(new TActionSeparator(), view.getTextArea(), true);
        registerPopupActionForComponent(saveAsAction, view.getTextArea(), true);
        registerPopupActionForComponent(new TActionSeparator(), view.getTextArea(), true);
        registerPopupActionForComponent(referSubmissionAction, view.getTextArea(), true);
        registerPopupActionForComponent(undoProcessAction, view.getTextArea(), true);
        registerPopupActionForComponent(new TActionSeparator(), view.getTextArea(), true);
        registerPopupActionForComponent(proposeRoutesAction, view.getTextArea(), true);
        registerPopupActionForComponent(openRouteProposalAction, view.getTextArea(), true);

        registerPopupActionForComponent(new TActionSeparator(), view.getTextArea(), true);
        registerPopupActionForComponent(searchAndReplaceAction, view.getTextArea(), true);
        registerPopupActionForComponent(cutAction, view.getTextArea(), true);
        registerPopupActionForComponent(copyAction, view.getTextArea(), true);
        registerPopupActionForComponent(pasteAction, view.getTextArea(), true);
        registerPopupActionForComponent(new TActionSeparator(), view.getTextArea(), true);
        registerPopupActionForComponent(undoAction, view.getTextArea(), true);
        registerPopupActionForComponent(redoAction, view.getTextArea(), true);
        // Error Table popup menu
        registerPopupActionForComponent(ignoreErrorAction, view.getErrorTable(), true);
        registerPopupActionForComponent(consultIgnoredErrorsAction, view.getErrorTable(), true);
        registerPopupActionForComponent(filterErrorsAction, view.getErrorTable(), true);
        registerPopupActionForComponent(copyAction, view.getErrorTable(), true);
        registerPopupActionForComponent(gotoAction, view.getErrorTable(), true);
        // Processing buttons
        view.getProcessButton().setAction(processAction);
        // The buttons share the action objects, so enabling, disabling or renaming an action
        // updates its button. The process button is re-pointed to Cancel during processing.
        view.getPreprocessTilErrorButton().setAction(processUntilFirstErrorAction);
        view.getLoadOnlyButton().setAction(loadOnlyAction);
        view.getProposeRouteButton().setAction(proposeRoutesAction);
    }
    
    /**
     * Asks where the report should go, reading the mode after the dialog returns. Both the file
     * and printer modes clear reportToPrint and let GetProcessingReportTask deliver the report;
     * cancelling only shows a message.
     */
    private void printReport() {

    	final PrinterSelectionDialogue dlg = new PrinterSelectionDialogue(
    			DesktopManager.getInstance().getDesktopFrame(),"To Printer","Print To File");
    	
    	dlg.setTitle("Print Modes");
    			
    	dlg.setVisible(true);
    	
    	switch (dlg.getMode()) {
			case FILE:
				reportToPrint = null;
				launchPrintReport(false);
				break;
				
			case PRINTER:
				reportToPrint = null;
				launchPrintReport(true);
				break;
				
			case NOTHING:
				showMessage("Action Cancelled!");
				break;
				
			default:
				break;
			}
    }

    @Override
    public void load() {
        // Loading from outside behaves exactly like the Load Only action.
        loadOnly();
    }
    
    private void searchAndReplace() {
        // Reuses the dialog while it is still displayable; once disposed, a fresh one is created
        // on the next request.
        if (searchDialog != null && searchDialog.isDisplayable()) {
            searchDialog.toFront();
        } else {
            searchDialog = new SearchAndReplaceDialog(getFrameAdapter().getTopmostFrame(), view.getTextArea(), 
                    new SearchAndReplaceDialog.ReplaceListener() {
                @Override
                public void replacementMade() {
                    // Replacements are also copied into sub here, so the working detail follows
                    // the text the dialog changed.
                    sub.setSubmissionText(view.getTextArea().getText());
                }
            });
            searchDialog.setVisible(true);
        }
    }

    private void launchRplList() {
        // The list task gets the manager as well as the server and summary.
        launchForegroundTask(
            new GetRplListForSubmissionTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, sub.getSummary(), manager));
    }
    
    private void launchAdditionalInfoEdition() {
        launchForegroundTask(
            new EditSubAdditionalInfoTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, sub.getSummary()));
    }
    
    private void launchRplAssociation() {
        // The association is looked up for the message nearest the selection middle; see
        // getSelectedRpl.
        manager.consultRplAssociations(sub, getSelectedRpl());
    }

    private void launchRplProperties() {
        // The line number is computed on the backup text, which is why this action is offered only
        // while the editor text still matches it.
        final int lineNbr = selveria.cfmu.chmi.model.flight.FlightUtil.getRplLineNumber(getSelectedRpl(), backup.getSubmissionText());
        launchForegroundTask(
            new GetRplPropertiesTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, sub.getSummary().getKey(), lineNbr));
    }

    /**
     * toPrinter chooses between sending the report to a printer and writing it to a file; the task
     * receives only the submission key and this flag.
     */
    private void launchPrintReport(final boolean toPrinter) {
        launchForegroundTask(
            new GetProcessingReportTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, sub.getSummary().getKey(), toPrinter));
    }    
    
    private void plotRoute(final boolean clear) {
        // Uses the RPL at the caret or selection start, with its text and line number both taken
        // from the backup text. clear is true for the Clear then Plot action.
        RplMessage selectedRpl = getCurrentRpl();
        final String text = FlightUtil.getRplMessage(selectedRpl, backup.getSubmissionText());
        final int lineNb = selveria.cfmu.chmi.model.flight.FlightUtil.getRplLineNumber(selectedRpl, backup.getSubmissionText());
        
        launchForegroundTask(
            new PlotProfileTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, mapPlot, sub.getSummary().getKey(), lineNb, text, RPLPreferences.PROFILE_COLOR, 
                RPLPreferences.PROFILE_DESC, false, true, clear,            
                ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(), null));
    }
    
    private void listProfile() {
        RplMessage selectedRpl = getCurrentRpl();
        // Whether system-generated points are listed comes from the shared list-profile preference
        // at the time of the call.
        final int lineNb = selveria.cfmu.chmi.model.flight.FlightUtil.getRplLineNumber(selectedRpl, backup.getSubmissionText());
        
        launchForegroundTask(
            new ListProfileTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, sub.getSummary().getKey(), lineNb, selectedRpl, RPLPreferences.PROFILE_COLOR, 
                RPLPreferences.PROFILE_DESC, manager, ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(), 
                PreferenceService.getValue(CommonPreferences.LIST_PROFILE_SHOW_SYSTEM_GENERATED_POINTS), null));
    }
    
    /**
     * true asks for SIDs and false for STARs, for the RPL at the caret.
     */
    private void sidOrStart(final boolean sid) {
        RplMessage rpl = getCurrentRpl();
        launchForegroundTask(
            new SidNStarTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, rpl, sub, sid, ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(), null));
    }

    private void query() {
        final String text = view.getTextArea().getSelectedText();
        // Only a non-empty selection is queried; an empty selection does nothing.
        if (text != null && text.length() > 0) {
            launchForegroundTask(
                new EnvQueryTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                    server, text, ChmiControllerAccess.getChmiControllerImplInstance().getEnvApplication(), 
                    ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication(), 
                    EnvQueryTask.SearchType.RPL_SEARCH, true, false, null));
        }
    }
    
    private void deleteWillNotGenerate() {
        launchForegroundTask(
            new DeleteWillNotGenerateTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, sub.getSummary()));
    }
    
    private void saveAs() {
        // Saves the working text, with any unsent edits, rather than the backup text.
        launchForegroundTask(
            new SaveSubmissionTextTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), sub.getSubmissionText()));
    }
    
    /**
     * Opens the refer child for the RPL at the caret. Registering it makes its state changes reach
     * processChildControllerStateChange, which clears referController when it is disposed.
     */
    private void refer() {
        showMessage("Referring Submission.");
        referController = new ReferSubmissionControllerImpl(server, sub, getControllerStub());
        ReferSubmissionControllerStub stub = ReferSubmissionControllerStub.Factory.newInstance(referController);
        // The stub is attached before the child is registered and started.
        referController.setControllerStub(stub);
        registerChildController(referController, false);
        referController.setSelectedRpl(getCurrentRpl());
        referController.start(null);
    }
    
    /**
     * Callback once a referral completes. It closes the refer window, reloads the resulting detail
     * and closes this editor too when no messages remain.
     */
    public void submissionReferred(final SubmissionDetail newDetail) {
        referController.prepareShutdown(new IProcedureStatusListener() {
            public void procedureCompleted(final ProcedureStatus status) {
                if (status == ProcedureStatus.SUCCESS) {
                    // The child is shut down only when its shutdown preparation succeeds.
                    referController.shutdown();
                }
            }            
        });
        setUIState(UIControllerState.ACTIVE);
        setDetail(newDetail, false, false);
        
        // An empty parse after setDetail means every message moved to another submission.
        // submissionDeleted makes the closing path skip StopEditionTask.
        if (parser.getRplMessages().size() == 0) {
            submissionDeleted = true;
            // all rpls have been assigned to other sub, editor should close
            prepareShutdown(new IProcedureStatusListener() {
               public void procedureCompleted(final ProcedureStatus status) {
                   if (status == ProcedureStatus.SUCCESS) {
                       shutdown();
                   }
               }
            });
        }else {
            showMessage("Action Completed!");
        } 
    }
    
    private void undoProcess() {
        launchForegroundTask(
            new UndoProcessTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, sub.getSummary()));
    }

    /**
     * Opens a route proposal window for the RPL at the caret, passing the RPL's backup text and
     * the full working text. queryAutomatically is true for Propose Routes and false for Open
     * Route Proposals Window.
     */
    private void proposeRoutes(final boolean queryAutomatically) {
        RplMessage rpl = getCurrentRpl();
        final String text = FlightUtil.getRplMessage(rpl, backup.getSubmissionText());
        // Create the controller
        RouteProposalControllerImpl ctrl = new RouteProposalControllerImpl(server, 
            getControllerStub(), 
            queryAutomatically, text, sub.getSubmissionText(), sub.getSummary().getKey());
        RouteProposalControllerStub stub = RouteProposalControllerStub.Factory.newInstance(ctrl);
        ctrl.setControllerStub(stub);
        ctrl.addStateListener(new IControllerStateListener<Controller>() {
            public void stateChanged(final Controller controller,
                final ControllerState previousState, final ControllerState newState) {
                if (newState == ControllerState.DISPOSED) {
                    // Disposed windows drop out of the list, so shutdown handling only reaches
                    // windows that are still open.
                    routeProposalControllers.remove(controller);
                }
            }
            
            public void propertyChanged(final Controller controller) {
                // don't care
            }
        });
        
        routeProposalControllers.add(ctrl);
        
        // Launch the controller
        ctrl.start(null);
    }
    
    private void ignoreError() {
        // Acts on the first selected row; the action is enabled only when exactly one ignorable,
        // not yet ignored, error is selected.
        SubmissionError error = getSelectedErrors().get(0);
        launchForegroundTask(
            new IgnoreErrorTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, error));
    }
    
    private void consultIgnoreErrors() {
        manager.consultIgnoredErrors();
    }
    
    private void filterErrors() {
        final boolean changed = 
            new SubmissionErrorFilterDialog(getFrameAdapter().getTopmostFrame(), errorFilter, errorModel.getOriginalContent()).showDialog();
        // The table is re-filtered only when the dialog reports a change.
        if (changed) {
            errorModel.filterAndSort();
            refreshViewState();
        }
    }
    
    private void process(final boolean untilFirstError) {
        // The id is kept so that processTaskStatusChanged can start progress polling and swap the
        // Cancel button back.
        processingTaskId = launchForegroundTask(
            new ProcessTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, sub, aoroWarningsIgnored, untilFirstError));
    }
    
    private void cancelProcess() {
        launchBackgroundTask(
            new StopProcessingTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, sub.getSummary().getKey(), sub.getSummary().getStatus() != SubmissionStatus.PREPROCESSED));        
    }
    
    private void loadOnly() {
        launchForegroundTask(
            new LoadSubmissionTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                server, sub, aoroWarningsIgnored));
    }
    
    private void cut() {
        view.getTextArea().cut();
    }
    
    /**
     * Returns the message at the lower of caret dot and mark, which is the selection start even
     * for a backward selection, and only when it is flagged as an RPL; otherwise null.
     */
    private RplMessage getCurrentRpl() {
        final Caret caret = view.getTextArea().getCaret();
        final int position = Math.min(caret.getDot(), caret.getMark());
        RplMessage msg = getRplMessage(position);
        msg = msg != null && msg.getIsARpl() ? msg : null;
        return msg;
    }
    
    public RplMessage getSelectedRpl() {
        // Uses the middle of the selection: 20..40 gives 30. A middle of 0 falls back to the caret
        // position, and without a selection both give the caret itself.
        int position = (view.getTextArea().getSelectionStart() + view.getTextArea().getSelectionEnd()) / 2;
        position = position != 0 ? position : view.getTextArea().getCaretPosition();
        final RplMessage rplMessage = getRplMessage(position);
        return rplMessage;
    }
    
    private String getSelectedText() {
        StringBuffer buffer = new StringBuffer();
        // Editor focus takes precedence over error table focus. With neither focused, the result
        // is empty.
        if (editorHasFocus) {            
            buffer.append(view.getTextArea().getSelectedText());
        }
        else if (errorTableHasFocus) {
            if (view.getErrorTable().getEditorComponent() != null) {
                // With a cell editor open, the field's selection is used, or its whole text when
                // nothing is selected.
                buffer.append(errorEditorTextField.getSelectedText() != null ? errorEditorTextField.getSelectedText() : errorEditorTextField.getText());
            }
            else {
                int[] rows = view.getErrorTable().getSelectedRows();
                for (int i=0; i<rows.length; i++) {
                    // Without a cell editor, the selected visible rows are joined by newlines,
                    // with no newline after the last one.
                    buffer.append((errorModel.getObjectAtVisibleRow(rows[i])).getDisplayableError());
                    if (i<rows.length-1) {
                        buffer.append("\n");
                    }
                }
            }
        }
        return buffer.toString();
    }    
    
    private void paste(final String toPaste) {
        view.getTextArea().paste();
    }
    
    private void goTo() {
        // Error ranges hold 1-based line numbers. Range 3..4 selects from the start of line index
        // 2 to the end of line index 3, and scrolls to the first line.
        SubmissionError error = getSelectedErrors().get(0);
        int fromLine = error.getRange().getStart();
        int toLine = error.getRange().getEnd();
        try {
            int fromPosition = view.getTextArea().getLineStartOffset(fromLine-1);
            int toPosition = view.getTextArea().getLineEndOffset(toLine-1);
            selectText(fromPosition, toPosition, true);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
    
    private void selectText(final int fromPosition, final int toPosition, final boolean scroll) {
        // Focus is requested first, so the selection shows and the focus listener marks the editor
        // as focused.
        view.getTextArea().requestFocusInWindow();
        view.getTextArea().select(fromPosition, toPosition);
        if (scroll) {
            try {
                // Only the starting position is scrolled into view; a long selection may extend
                // past the visible area.
                final Rectangle from = view.getTextArea().modelToView(fromPosition);
                final Rectangle rectVp = SwingUtilities.convertRectangle(view.getTextArea(), from,
                        view.getTextAreaScrollPane().getViewport());
                view.getTextAreaScrollPane().getViewport().scrollRectToVisible(rectVp);
            } catch (BadLocationException e) {
                e.printStackTrace();
            }          
        }
    }

    /**
     * Loads sub's text into the editor under refreshing, restoring the previous flag afterwards so
     * nested calls do not clear it early. A null text is treated as empty, and the text is trimmed
     * before display and parsing.
     */
    private void refreshViewContent() {
        final boolean wasRefresing = refreshing;
        refreshing = true;
        int caretPos = view.getTextArea().getCaretPosition();
        String text = sub.getSubmissionText();
        String editorText = view.getTextArea().getText();
        if (text == null) {
            text = ""; //$NON-NLS-1$
        }
        view.getTextArea().setText(text.trim());
        // When the editor was empty before this fill, any earlier undo history is dropped.
        if (editorText.equals("")) { //$NON-NLS-1$
            undoManager.discardAllEdits();
        }
        int newCaretPos = view.getTextArea().getCaretPosition();
        // The old caret is put back only when it does not lie beyond the caret left by the
        // replacement, so it stays inside the new text.
        if (caretPos <= newCaretPos) {
            view.getTextArea().setCaretPosition(caretPos);
        }
        
        errorModel.setContent(sub.getErrors());
        refreshing = wasRefresing;
        // Parsing follows the trimmed text, so message ranges line up with what the editor shows.
        parser.parse(text.trim());
        updateStatusField();
        updateProgressLabel();
    }
    
    private void updateProgressLabel() {
        StringBuffer buf = new StringBuffer();
        // Produces a line such as "Total: 12   Valid: 8   Invalid: 1   Pending: 3   Unchanged: 0
        // Done: 66 %" from the summary and status distribution.
        buf.append("Total: "). //$NON-NLS-1$
            append(sub.getSummary().getNumberOfRpls()).
            append("   Valid: ").//$NON-NLS-1$
            append(sub.getStatusDistrib().getNbValid()).
            append("   Invalid: ").//$NON-NLS-1$
            append(sub.getStatusDistrib().getNbInvalid()).
            append("   Pending: ").//$NON-NLS-1$
            append(sub.getStatusDistrib().getNbPending()).
            append("   Unchanged: ").//$NON-NLS-1$
            append(sub.getStatusDistrib().getNbUnchanged()).
            append("   Done: ").//$NON-NLS-1$
            append(sub.getStatusDistrib().getPercent()).
            append(" %");//$NON-NLS-1$
        view.getRplStatusLabel().setText(buf.toString());
    }
    
    /**
     * PREPROCESSED keeps the normal foreground on the processed background, PROCESSED uses both
     * processed colours, and every other status uses the normal pair.
     */
    private void setEditorColor() {
        Color fg;
        Color bg;
        switch (sub.getSummary().getStatus()) {
            case PREPROCESSED:
                fg = editorFgColor;
                bg = editorBgProcessedColor;
                break;
            case PROCESSED:
                fg = editorFgProcessedColor;
                bg = editorBgProcessedColor;
                break;
            default:
                fg = editorFgColor;
                bg = editorBgColor;
                break;
        }
        view.getTextArea().setFixedBackground(bg);
        view.getTextArea().setForeground(fg);        
    }
    
    private void updateStatusField() {
        view.getSubmissionStatusLabel().setText(sub.getSummary().getStatus().toString());
        setEditorColor();
    }
    
    /**
     * Recomputes the selection-dependent actions. When inactive, query, copy and cut are all
     * disabled.
     */
    private void refreshTextSelectionActionStates() {
    	// special case for copy action, copy action is fully managed by the UIController containing the action
        // and must be activated/deactivated there if activation/deactivation conditions are related to
        // what is doing in the UI 
        if (!isActive()) {
            queryAction.setEnabled(false);
            copyAction.setEnabled(false);
            cutAction.setEnabled(false);
            return;
        }
        boolean isEditorTextSelected = editorHasFocus && view.getTextArea().getSelectedText() != null && view.getTextArea().getSelectedText().trim().length() != 0;
        boolean isDataRelAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease() != null;
        boolean isEnvAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getEnvApplication().getState() == ControllerState.RUNNING;
        boolean errorEditorActive = errorTableHasFocus && view.getErrorTable().getEditorComponent() != null && errorEditorTextField.getSelectedText() != null;
        // Query needs a data release, a running ENV application, and either a non-blank editor
        // selection or selected text in the error cell editor.
        boolean canQuery = isDataRelAvailable && isEnvAvailable && (isEditorTextSelected || errorEditorActive);
        SubmissionStatus status = sub.getSummary().getStatus();
        boolean editable = status == SubmissionStatus.CREATED || status == SubmissionStatus.LOADED;
        queryAction.setEnabled(canQuery);
        // Copy is also allowed when the error table itself holds focus with at least one row
        // selected.
        copyAction.setEnabled(isEditorTextSelected || errorEditorActive || (view.getErrorTable().hasFocus() && view.getErrorTable().getSelectedRowCount() > 0));
        cutAction.setEnabled(isEditorTextSelected && editable);
    }
    
    private void refreshUndoRedoActionStates() {
    	boolean active = isActive();
        SubmissionStatus status = sub.getSummary().getStatus();
        boolean editable = status == SubmissionStatus.CREATED || status == SubmissionStatus.LOADED;
        // Undo and redo are offered only for CREATED or LOADED submissions, where the text is
        // editable.
        undoAction.setEnabled(active && editable && undoManager.canUndo());
        redoAction.setEnabled(active && editable && undoManager.canRedo());
    }
    
    /**
     * Sets up the process buttons in three cases: while processing runs, Cancel replaces Process;
     * when active, labels and enabling follow the status; when inactive, everything is disabled.
     */
    private void refreshProcessActionState() {
        // Processing buttons management
    	boolean active = isActive();
        if (processingTaskId != -1) {
            view.getProcessButton().setAction(cancelProcessAction);
            cancelProcessAction.setEnabled(true);
            processAction.setEnabled(false);
            processUntilFirstErrorAction.setEnabled(false);
        } else if (active) {
            final SubmissionStatus status = sub.getSummary().getStatus();
            final boolean created = status == SubmissionStatus.CREATED;
            final boolean loaded = status == SubmissionStatus.LOADED;
            final boolean preprocessed = status == SubmissionStatus.PREPROCESSED;

            view.getProcessButton().setAction(processAction);

            // CREATED and LOADED read Pre-process; other statuses read Process. The tooltip
            // repeats the name.
            processAction.putValue(Action.NAME, loaded || created ? 
                "Pre-process Completely" : "Process Completely"); //$NON-NLS-1$ //$NON-NLS-2$
            processAction.putValue(Action.SHORT_DESCRIPTION, processAction.getValue(Action.NAME));

            processUntilFirstErrorAction.putValue(Action.NAME, loaded || created ? 
                "Pre-process Until first Error" : "Process Until first Error"); //$NON-NLS-1$ //$NON-NLS-2$
            processUntilFirstErrorAction.putValue(Action.SHORT_DESCRIPTION, processUntilFirstErrorAction.getValue(Action.NAME));

            // Full processing is allowed for PREPROCESSED, or for LOADED without an open refer
            // window; until-first-error only for the latter. A CREATED submission gets a
            // Pre-process label but stays disabled.
            processAction.setEnabled(preprocessed || (loaded && referController == null));
            processUntilFirstErrorAction.setEnabled(loaded && referController == null);
        }else {
	        view.getProcessButton().setAction(processAction);
	        cancelProcessAction.setEnabled(false);
	        processAction.setEnabled(false);
	        processUntilFirstErrorAction.setEnabled(false);
        }
    }

    /**
     * Central refresh, called after almost every change. Inactive, it shows the frame as waiting
     * and disables all menu actions and Load Only. Active, it derives each action's state from
     * status, selection, access rights and available services.
     */
    private void refreshViewState() {
        final boolean active = isActive();
        if (getFrameAdapter() != null) {
        	getFrameAdapter().setWaiting(!active);
        }
        if (!active) {
            for (Action action : menuActions) {
                action.setEnabled(false);
            }
            loadOnlyAction.setEnabled(false);
            
            refreshProcessActionState();
            
        } else {

        	final boolean mapAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getMapApplication().getState() == ControllerState.RUNNING;
            final boolean drAvailable = ChmiControllerAccess.getChmiControllerImplInstance().getCurrentDataRelease() != null;
            final SubmissionStatus status = sub.getSummary().getStatus();
            final boolean created = status == SubmissionStatus.CREATED;
            final boolean loaded = status == SubmissionStatus.LOADED;
            final boolean preprocessed = status == SubmissionStatus.PREPROCESSED;
            final boolean processed = status == SubmissionStatus.PROCESSED;
            // Text edited since the last received detail. The association and properties lookups
            // locate the RPL in the backup text, so they are offered only while the two texts
            // match.
            final boolean textModified = !sub.getSubmissionText().equals(backup.getSubmissionText());
            final boolean editable = created || loaded;
            final List<SubmissionError> selection = getSelectedErrors();
            final SubmissionError singleSelectedError = selection.size() == 1 ? selection.get(0) : null;
            final RplMessage selectedRpl = getCurrentRpl();
            final boolean isRplToBeRemoved = isToBeRemoved(selectedRpl);
            // Profiles apply only to a selected RPL of a submission that is neither CREATED nor
            // PROCESSED. For example, a PROCESSED submission disables plot, list, SID and STAR
            // actions whatever the caret position.
            final boolean profilesAvailable = !processed && !created && selectedRpl != null;
            final boolean canShowProfiles = accessManager.hasAccessTo_ProfilesAccess(server); 

            view.getTextArea().setEditable(editable);
            view.getTextArea().getCaret().setVisible(true);
            
            printAction.setEnabled(true);
            pasteAction.setEnabled(editable);
            searchAndReplaceAction.setEnabled(true);
            gotoAction.setEnabled(singleSelectedError != null);
            rplListAction.setEnabled(!created);
            editAdditionalInfoAction.setEnabled(!editingAdditionalInfo);
            consultRplAssociationAction.setEnabled(!processed && !textModified && selectedRpl != null);
            rplPropertiesAction.setEnabled(!processed && !textModified && selectedRpl != null);
            printReportAction.setEnabled(true);
            plotRouteAction.setEnabled(canShowProfiles && profilesAvailable && drAvailable && mapAvailable);
            clearThenPlotRouteAction.setEnabled(canShowProfiles && profilesAvailable && drAvailable && mapAvailable);
            listProfileAction.setEnabled(canShowProfiles && profilesAvailable && drAvailable && mapAvailable);
            
            sidAction.setEnabled(canShowProfiles && profilesAvailable && mapAvailable && drAvailable);
            starAction.setEnabled(canShowProfiles && profilesAvailable && mapAvailable && drAvailable);

            deleteWNGAction.setEnabled(loaded);
            saveAsAction.setEnabled(true);
            referSubmissionAction.setEnabled(loaded && selectedRpl != null && referController == null);
            undoProcessAction.setEnabled((preprocessed || loaded) && referController == null);
            // Route proposals are refused for an RPL whose edit status is NO_LONGER_PRESENT.
            proposeRoutesAction.setEnabled((loaded || created) && canShowProfiles && selectedRpl != null && !isRplToBeRemoved);
            openRouteProposalAction.setEnabled((loaded || created) && canShowProfiles && selectedRpl != null && !isRplToBeRemoved);
            ignoreErrorAction.setEnabled(singleSelectedError != null && singleSelectedError.getError().getIgnorable() && singleSelectedError.getError().getStatus() != FlightErrorStatus.IGNORED);
            consultIgnoredErrorsAction.setEnabled(true);
            filterErrorsAction.setEnabled(true);
            // Load Only is offered only while the submission is CREATED.
            loadOnlyAction.setEnabled(created);
            
            refreshProcessActionState();
            // Run last so that copy, cut, undo and redo override the values set above.
            refreshTextSelectionActionStates(); // to manage the special case of clipboard copy
            refreshUndoRedoActionStates();
        }
        errorModel.setEditable(active);
        // The viewport shows Filtered whenever the filter hides at least one error.
        final boolean filtered = errorModel.getVisibleContent().size() != errorModel.getOriginalContent().size();
        view.getErrorViewport().setText(filtered ? "Filtered" : null); //$NON-NLS-1$
        view.getErrorViewport().repaint();
    }
    
    private static boolean isToBeRemoved(final RplMessage rpl) {
        return rpl != null && rpl.getEditStatus() == RplEditStatus.NO_LONGER_PRESENT;
    }
    
    /**
     * Maps the selected view rows to errors through the visible, filtered rows. The list is empty
     * when no row is selected.
     */
    private List<SubmissionError> getSelectedErrors() {
        List<SubmissionError> errors = new ArrayList<SubmissionError>();
        for (int row : view.getErrorTable().getSelectedRows()) {
            errors.add(errorModel.getObjectAtVisibleRow(row));
        }
        return errors;
    }
    
    private void updateCaretStatus(int row, int col) {
        StringBuffer buf = new StringBuffer();
        buf.append("line:  "). //$NON-NLS-1$
            append(Integer.toString(row)).
            append("    column:  ").//$NON-NLS-1$
            append(Integer.toString(col));
        view.getCaretLabel().setText(buf.toString());        
    }
    
    private void updateEditionStatus() {
        final String current = sub.getSubmissionText();
        final String previous = backup.getSubmissionText();
        // Compares the working text with the backup text and shows "text identical" or "text
        // changed".
        view.getChangeLabel().setText("text " + (current.equals(previous) ? "identical" : "changed")); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * A text report is printed to the screen with an FDO header line. Otherwise the report string
     * is passed to the manager as a single file to transfer.
     */
    public void displayProcessingReport(final String report, final boolean asText) {
        if (asText) {
            StringBuffer buf = new StringBuffer();
            buf.append("FDO: ").append(sub.getSummary().getDoIdentification()).append("\n\n").append(report); //$NON-NLS-1$ //$NON-NLS-2$
            reportToPrint = buf.toString();
            print("-screen", "Rpl - Submission Editor", 0, null, false); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else {
            List<String> files = new ArrayList<String>();
            files.add(report);
            manager.transferFiles(files);
        }
    }

    /**
     * Opens the additional info window through the manager. The flag stays set until the disposal
     * listener clears it, blocking both a second edit and closing this editor.
     */
    public void editAdditionalInfo(final SubmissionSummary summary, final String info) {
        editingAdditionalInfo = true;
        refreshViewState();
        manager.launchAdditionalInfoEdition(summary, info, false, new DisposalListener() {
            public void disposed() {
                editingAdditionalInfo = false;
                refreshViewState();
            }
        });
    }

    /**
     * Marks only the first matching error as IGNORED. Resetting the content refreshes the table
     * and its filter.
     */
    public void markErrorIgnored(final SubmissionError error) {
        List<SubmissionError> errors = errorModel.getOriginalContent();
        for (SubmissionError inTable : errors) {
            if (inTable.equals(error)) {
                inTable.getError().setStatus(FlightErrorStatus.IGNORED);
                break;
            }
        }
        errorModel.setContent(errors);
        refreshViewState();
    }
    
    /**
     * Refuses the new text while processing runs or once the submission is PREPROCESSED or
     * PROCESSED. Otherwise it replaces the text outside refreshing, so the change is undoable and
     * the document listener copies it into sub.
     */
    public void replaceMessageText(final ProposedRoute proposedRoute, final double originalLength, final String newSubmissionText) {
        if (processingTaskId != -1) {
            notifyMessage(MessageLevel.ERROR, "Error", 
                    "Failed to do the replacement because the submission is currently being processed.",
                    "", PromptOptions.OK);
        } else {
            if (sub.getSummary().getStatus() == SubmissionStatus.PREPROCESSED || 
                sub.getSummary().getStatus() == SubmissionStatus.PROCESSED) {
                notifyMessage(MessageLevel.ERROR, "Error", 
                        "Failed to do the replacement because the submission has already been processed.",
                        "", PromptOptions.OK);
            } else {
                view.getTextArea().setText(newSubmissionText);
                refreshViewState();
            }
        }
    }
    
    /**
     * Copies each count and the percentage from the polled distribution into sub, then redraws the
     * progress label.
     */
    public void reportProgress(final ProcessInfo progress) {
        sub.getStatusDistrib().setNbInvalid(progress.getDistrib().getNbInvalid());
        sub.getStatusDistrib().setNbValid(progress.getDistrib().getNbValid());
        sub.getStatusDistrib().setNbPending(progress.getDistrib().getNbPending());
        sub.getStatusDistrib().setNbUnchanged(progress.getDistrib().getNbUnchanged());
        sub.getStatusDistrib().setPercent(progress.getDistrib().getPercent());
        updateProgressLabel();
    }
    
    public void setAoroWarningsIgnored(final boolean ignored) {
        aoroWarningsIgnored = ignored;
    }

    /**
     * Installs a new detail as both working copy and backup. With keepPreviousText, both retain
     * their previous texts, and refreshViewContent parses sub's text again, so the final ranges
     * match what is shown.
     */
    public void setDetail(final SubmissionDetail detail, final boolean modified, final boolean keepPreviousText) {
        final String previousText = sub.getSubmissionText();
        final String previousBackupText = backup.getSubmissionText();
        sub = detail.copy();
        backup = detail.copy();
        parser.parse(sub.getSubmissionText().trim());
        getFrameAdapter().setTitle(getName());
        if (keepPreviousText) {
            sub.setSubmissionText(previousText);
            backup.setSubmissionText(previousBackupText);
        }
        this.modified = modified;
        updateEditionStatus();
        refreshViewContent();
        refreshViewState();
    }
    
    public void setDetail(final SubmissionDetail detail) {
        // Keeps the current modified flag and takes the detail's own text.
        setDetail(detail, modified, false);
    }
    
    /**
     * Removes each duplicate from the text, starting with the last so removals do not shift ranges
     * not yet processed when the list is in text order. Each cut starts one character before the
     * range.
     */
    public void setDuplicateRpls(final List<RplMessage> rpls) {
        for (int i = rpls.size() - 1; i >= 0; i--) {
            final RplMessage duplicate = rpls.get(i);
            selectText(duplicate.getRange().getStart() - 1, duplicate.getRange().getEnd(), true);
            view.getTextArea().replaceSelection(""); //$NON-NLS-1$
        }
    }
    
    /**
     * Writes ids into RPL messages in text order, skipping messages not flagged as RPLs. The nth
     * RPL takes ids.get(n), and offsets come from the parse taken before any replacement, so each
     * id must be exactly SR_ID_LENGTH long for later offsets to stay aligned.
     */
    public void setSRIds(final List<String> ids) {
    	int rplOffset;
        final List<RplMessage> rpls = parser.getRplMessages();
        int index = 0;
        for (RplMessage rpl : rpls) {
            if (!rpl.getIsARpl()) {
                continue; // skip non-RPL messages
            }
            rplOffset = rpl.getRange().getStart();
            view.getTextArea().replaceRange(ids.get(index), rplOffset + SR_ID_OFFSET, rplOffset + SR_ID_OFFSET + SR_ID_LENGTH);
            index++;
        }
    }

    public void setStatus(final SubmissionStatus status) {
        // The status drives the label, the editor colours and most action states, so all three are
        // refreshed.
        sub.getSummary().setStatus(status);
        updateStatusField();
        refreshViewState();
    }

    public void plotCompleted(final IProfileListProxy plot) {
        mapPlot = plot;
    }

    @Override
    public JComponent getView() {
        return view;
    }

    /**
     * When the refer window is disposed, the reference is cleared and the status message is
     * emptied, which re-enables refer and processing.
     */
    @Override
    protected void processChildControllerStateChange(final ReferSubmissionControllerImpl controller,
        final UIControllerState previousUIState, final UIControllerState newUIState,
        final ControllerState previousState, final ControllerState newState) {
        if (controller == referController && newState == ControllerState.DISPOSED) {
        	referController = null;
            showMessage("");
            refreshViewState();
        }
    }

    @Override
    protected void doStateChanged(final UIControllerState previousUIState, final UIControllerState newUIState,
        final ControllerState previousState, final ControllerState newState) {
        // When the controller starts, it opens its frame, sets the title and publishes the menu
        // actions.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setTitle(getName());
            getFrameAdapter().setActions(menuActions);

        } else if (previousState != newState && newState == ControllerState.DISPOSED) {
            // Iterates over a copy because each shutdown triggers the state listener that removes
            // the controller from the live list.
            for (RouteProposalController ctrl : new ArrayList<RouteProposalController>(routeProposalControllers)) {
                ctrl.shutdown();
            }
            if (searchDialog != null) {
                searchDialog.dispose();
            }
        }
        
        refreshViewState();
    }

    @Override
    public String getName() {
        return FlightUtil.getApplicationId(server) + " - Submission Editor - " + (sub.getFileName() != null ? sub.getFileName() : "No Name") + " - " + sub.getSummary().getDoIdentification(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    }

    public void displayRplProperties(final String properties) {
        CHMIOptionPane.showMessageDialog(view, "RPL Properties", properties, "RPL Properties", JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Asks every route proposal window to close first. Then it refuses while additional info is
     * open, shuts down directly for a deleted submission, and otherwise launches StopEditionTask,
     * telling it whether the submission is unchanged.
     */
    @Override
    protected void doPrepareSelfShutdown() {
        for (final RouteProposalController controller : new ArrayList<RouteProposalController>(routeProposalControllers)) {
            controller.prepareShutdown(new IProcedureStatusListener() {
                public void procedureCompleted(final ProcedureStatus status) {
                    if (status == ProcedureStatus.SUCCESS) {
                        controller.shutdown();
                    }
                }
            });
        }
        if (editingAdditionalInfo) {
            notifyMessage(MessageLevel.ERROR, "Error", "CANNOT CLOSE Window, Please Close Additional Information Window First!", "", PromptOptions.OK);
            notifyShutdownStatus(ProcedureStatus.CANCELLED);
        } else if (submissionDeleted) {
            super.doPrepareSelfShutdown();
        } else {
            launchBackgroundTask(
                new StopEditionTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                    server, sub, !modified && sub.getSubmissionText().equals(backup.getSubmissionText())));
        }
    }
    
    /**
     * Returns the chosen path with .txt appended when missing, or null if the dialog is cancelled.
     * A choice of "report" yields "report.txt", which is also remembered as the next starting
     * location.
     */
    public String selectSaveAsFile() {
        JFileChooser dialog = new JFileChooser();
        dialog.setDialogTitle("Save submission text as...");
        dialog.setCurrentDirectory(new File(lastSaveLocation != null ? lastSaveLocation : "")); //$NON-NLS-1$
        FileFilter filter = new FileFilter() {
            public boolean accept(final File pathname) {
                return pathname.isDirectory() || pathname.getName().endsWith(".txt"); //$NON-NLS-1$
            }
            @Override
            public String getDescription() {
                return "txt (.txt)"; //$NON-NLS-1$
            }            
        };
        dialog.addChoosableFileFilter(filter);
        String selection = null;
        if (dialog.showSaveDialog(view) == JFileChooser.APPROVE_OPTION) {
            lastSaveLocation = dialog.getSelectedFile().getAbsolutePath();
            if (!lastSaveLocation.endsWith(".txt")) { //$NON-NLS-1$
            	lastSaveLocation += ".txt"; //$NON-NLS-1$
            }
            selection = lastSaveLocation;
        }
        return selection;
    }

    /**
     * Tracks the processing task and its progress poller. Once processing reports RUNNING, a
     * background poll starts; when processing ends in any way, the poll is cancelled and the
     * buttons reset. Foreground task messages go to the status bar.
     */
    @Override
    protected void processTaskStatusChanged(final boolean foreground, final long taskId,
        final TaskStatus status, final String message) {
        switch (status) {
        case CANCELLED:
        case FINISHED_ERROR:
        case FINISHED_SUCCESS:
        case FINISHED_WARNINGS:
            // The poller is checked first; ending the poller leaves processingTaskId untouched.
            if (taskId == progressTaskId) {
                progressTaskId = -1;
            } else if (taskId == processingTaskId) {
                processingTaskId = -1;
                if (progressTaskId != -1) {
                    TaskController.getInstance().cancel(progressTaskId);
                }
                refreshProcessActionState();
            }
            if (foreground) {
                showMessage(message);
            }
            break;
        case RUNNING:
            if (taskId == processingTaskId) {
                // The poll period is read from preferences each time a poller is launched.
                progressTaskId = launchBackgroundTask(
                    new GetProgressTask(FlightControllerUtil.getContext(server, RplContext.SubEditor), 
                        server, sub.getSummary().getKey(), 
                        PreferenceService.getValue(RPLPreferences.SUBM_POLLPERIOD)));
                refreshProcessActionState();
            }
            if (foreground) {
                showMessage(message);
            }
            break;
        default:
            // nothing to do
            break;
        }
    }
}
