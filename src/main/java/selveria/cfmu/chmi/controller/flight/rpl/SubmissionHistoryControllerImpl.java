/*
 * Shows the submission history of one RPL submission in a table of history entries and a read-only
 * text area. The text area holds the detail text of the selected rows. When the controller first
 * goes from NEW to RUNNING it opens its frame, publishes the copy action and launches a
 * GetSubmissionHistoryTask. displayHistory, when given a history, fills the table, retitles the
 * frame and selects the first row. A focus flag set by the table and text area listeners decides
 * what the copy action takes. refreshViewState ties the frame's waiting state and the copy
 * action's enabled state to whether the controller is active.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.rpl.GetSubmissionHistoryTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.flight.rpl.HistoryPanel;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionHistory;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionHistoryInfo;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SubmissionHistoryControllerImpl extends AbstractUIController<SubmissionHistoryControllerStub> implements SubmissionHistoryController {
    private final RPLServer server;
    private final SubmissionSummary submission;
    private SubmissionHistoryTableModel model;

    private HistoryPanel view;

    private Action copyAction;
    /**
     * True when the text area last gained focus and false when the table did. It starts false, so
     * copy takes the table selection until the text area is focused.
     */
    private boolean textHasFocus;
    /**
     * Base title until displayHistory appends the history's source and id; getName returns it.
     */
    private String title;

    public SubmissionHistoryControllerImpl(RPLServer server, SubmissionSummary submission) {
        this.server = server;
        this.submission = submission;
        initViewAndActions();
        // Must run after initViewAndActions because it enables copyAction. No frame exists yet at
        // this point, which the null check in refreshViewState covers.
        refreshViewState();
    }

    private void initViewAndActions() {
        view = new HistoryPanel();
        ViewConfigurator.configureView(view, server);
        model = new SubmissionHistoryTableModel(view.getTable());

        //  Prefer using selection for copy actions
        view.getTable().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                textHasFocus = false;
            }
        });

        //  Update the text view from list selection
        view.getTable().getSelectionModel()
                .setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Rewrites the text area on every selection event, so the text always mirrors the
                // current table selection.
                selectionChanged();
            }
        });

        view.getTextArea().setEditable(false);
        //  If text has focus use it as selection field for copy actions
        view.getTextArea().addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                textHasFocus = true;
            }
        });

        copyAction = new ChmiCopyAction() {
            private static final long serialVersionUID = -5021078445739441243L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The text is computed when the action fires, so it reflects the focus and
                // selection at that moment.
                putInClipboard(copy());
            }
        };

        registerPopupActionForComponent(copyAction, view.getTable());
        registerPopupActionForComponent(copyAction, view.getTextArea());

        title = getBaseTitle();
    }

    private String getBaseTitle() {
        return FlightUtil.getApplicationId(server) + " - Submission History";
    }

    /**
     * In text mode it returns the highlighted text, or the whole text area when nothing is
     * highlighted (null or empty). Otherwise it returns the selected table rows as text with tab
     * separators.
     */
    private String copy() {
        String selection;
        if (textHasFocus) {
            selection = view.getTextArea().getSelectedText();
            if (selection == null || selection.length() == 0) {
                selection = view.getTextArea().getText();
            }
        } else {
            selection = model.selectionAsString("\t", false);
        }

        return selection;
    }

    private void refreshViewState() {
        boolean active = isActive();
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }
        // Copy depends only on activity, not on whether anything is selected.
        copyAction.setEnabled(active); // always when active
    }

    public void displayHistory(SubmissionHistory history) {
        model.setContent(history.getInfos());
        title = getBaseTitle() + " - " + history.getSource() + " - " + history.getDoId();
        // Relies on the frame opened in stateChanged.
        getFrameAdapter().setTitle(title);
        // With three rows this gives (0, 0) and selects the first row, which fires
        // selectionChanged and fills the text area. With no rows it passes -1.
        int selection = model.getTable().getRowCount() > 0 ? 0 : -1;
        model.getTable().getSelectionModel().setSelectionInterval(selection, selection);
        // The flag is set directly as well, so copy takes the detail text even if the focus
        // request is not granted.
        textHasFocus = true;
        view.getTextArea().requestFocusInWindow();
    }

    public JComponent getView() {
        return view;
    }

    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
                                ControllerState previousState, ControllerState newState) {
        // Only the first NEW to RUNNING transition opens the frame and starts loading. Every state
        // change still refreshes the view state.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(FlightControllerUtil.getOwner(server));
            getFrameAdapter().setActions(Arrays.asList(copyAction));
            getFrameAdapter().setTitle(title);
            launchForegroundTask(new GetSubmissionHistoryTask(FlightControllerUtil.getContext(server, RplContext.SubHist),
                    server, submission));
        }
        refreshViewState();
    }

    private void selectionChanged() {
        StringBuffer buf = new StringBuffer();
        int[] rows = model.getTable().getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            // Selected rows are view indices, so the row is looked up through the visible-row
            // mapping, which keeps sorted tables correct.
            SubmissionHistoryInfo info = model.getObjectAtVisibleRow(rows[i]);
            buf.append(info.getDetail());
            // Details are separated by newlines with no trailing one, so two rows give "d1\nd2".
            if (i < rows.length - 1) {
                buf.append("\n");
            }
        }
        view.getTextArea().setText(buf.toString());
        // Moves the caret to the start so the text area shows the beginning of the detail.
        view.getTextArea().setCaretPosition(0);
    }

    public String getName() {
        return title;
    }
}
