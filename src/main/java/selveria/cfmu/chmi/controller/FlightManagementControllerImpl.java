/*
 * Runs one window of tabbed message pages. Each page holds a copy of a message detail, an editable
 * text area and a read-only list of the errors from its last check. showMessage opens or reselects
 * a page under a key. Check and Apply start a CheckFlightManagementMessageTask, and its reply
 * returns through messageChecked under the same key. Transmit, Associated Messages, closing a page
 * and creating a new message are passed to the registered FlightManagementControllerListeners.
 * refreshViewState recomputes which actions are enabled after each change of selection, state,
 * reply or editor option, using the selected page and the rights in the editor configuration.
 */
package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.combinedRoutes.model.FlightPlanEditorConfigurationModel;
import selveria.cfmu.chmi.combinedRoutes.model.FlightPlanEditorModelListener;
import selveria.cfmu.chmi.combinedRoutes.model.PlotConfigurationModel;
import selveria.cfmu.chmi.combinedRoutes.model.ProposedRouteDataConfigurationModel;
import selveria.cfmu.chmi.combinedRoutes.model.ValidationErrorsConfigurationModel;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.task.flight.fpl.CheckFlightManagementMessageTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.cua.domain.flight.ifps.CheckReply;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The flight management window: several messages edited in one window, each on a page (its text
 * above, the errors of its last check below). A page is checked with the server, or checked and
 * processed (Apply); a processed new message is handed to the container, which copies it for the
 * next one in sequence. A message is transmitted, or the messages of its aircraft listed, through
 * the container. What may be done follows the editor configuration (rights and server); the
 * texts use its font and colours, the errors those of the errors configuration.
 */
public class FlightManagementControllerImpl extends AbstractUIController<FlightManagementControllerStub>
        implements FlightManagement, FlightManagementControllerStub {

    private final UsageContext editorContext;
    private final FPServer server;
    private final ValidationErrorsConfigurationModel errorsModel;
    private final FlightPlanEditorConfigurationModel editorModel;
    private final WorkspaceComponentOwner owner;
    /**
     * Holds the container listeners; each notification is sent to every registered listener.
     */
    private final EventListenerList listeners = new EventListenerList();

    /** The open pages by key (the message id, or "NEW-n" for a message still to be created). */
    private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
    /**
     * Counts the pages opened without a message id so that each gets its own key: the first is
     * NEW-1 and the second NEW-2. The count never goes down, so the key of a closed NEW page is
     * not reused.
     */
    private int newMessages;

    private final JPanel view;
    private final JTabbedPane tabs;
    private final Action checkAction;
    private final Action applyAction;
    private final Action transmitAction;
    private final Action assocAction;
    private final Action closeMessageAction;

    /**
     * When the editor options change, fonts and colours are applied again to every open page, and
     * enablement is refreshed because it reads the rights from the same model.
     */
    private final FlightPlanEditorModelListener optionListener = new FlightPlanEditorModelListener() {
        public void optionChanged() {
            for (Page page : pages.values()) {
                applyEditorOptions(page);
            }
            refreshViewState();
        }
    };

    /**
     * @param originalMessageContext the usage context of the original message windows the
     *        container opens for this window
     * @param routeModel the route proposal configuration, and plotModel with probableEventColor the
     *        plot configuration: proposals and plots stay with the flight plan editor and are not
     *        offered here
     * @param listener a first listener; null for none
     */
    public FlightManagementControllerImpl(UsageContext originalMessageContext, UsageContext editorContext, FPServer server,
            ValidationErrorsConfigurationModel errorsModel, FlightPlanEditorConfigurationModel editorModel,
            ProposedRouteDataConfigurationModel routeModel, PlotConfigurationModel plotModel,
            PreferenceKey<Color> probableEventColor, WorkspaceComponentOwner owner,
            FlightManagementControllerListener listener) {
        this.editorContext = editorContext;
        this.server = server;
        this.errorsModel = errorsModel;
        this.editorModel = editorModel;
        this.owner = owner;
        if (listener != null) {
            addFlightManagementControllerListener(listener);
        }

        tabs = new JTabbedPane();
        // The actions follow the selected page, so their enablement is recomputed whenever the
        // selected tab changes.
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                refreshViewState();
            }
        });
        view = new JPanel(new BorderLayout());
        view.add(tabs, BorderLayout.CENTER);
        view.setPreferredSize(new Dimension(700, 500));
        ViewConfigurator.configureView(view, server);

        // Check and Apply differ only in the apply flag passed to the task, and both replies reach
        // messageChecked.
        checkAction = new AbstractAction("Check") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                check(getSelectedPage(), false);
            }
        };
        applyAction = new AbstractAction("Apply") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                check(getSelectedPage(), true);
            }
        };
        transmitAction = new AbstractAction("Transmit") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                Page page = getSelectedPage();
                for (FlightManagementControllerListener l : getListeners()) {
                    // Builds a message from the page's current edited text, with no processing
                    // answers and no disposal listener, and passes it to each listener's message
                    // sender.
                    l.messageSenderLaunched(MessageModel.createMessageFromDetail(true, page.editedDetail(),
                            new ArrayList<ProcessingAnswer>()), null);
                }
            }
        };
        assocAction = new AbstractAction("Associated Messages") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // This action is only enabled when the selected page has keys with a non-blank
                // aircraft id (see refreshViewState).
                String aircraftId = getSelectedPage().summary.getKeys().getAircId();
                for (FlightManagementControllerListener l : getListeners()) {
                    l.assocMessagesLaunched(aircraftId);
                }
            }
        };
        closeMessageAction = new AbstractAction("Close Message") {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                closePage(getSelectedPage());
            }
        };
        // Every action is marked for the desktop action menu and offered in the popup of the tab
        // area.
        for (Action action : getActions()) {
            action.putValue("Desktop Menu", DesktopMenu.ACTION);
            registerPopupActionForComponent(action, tabs);
        }
        // Removed again in doSelfShutdown before the model is released.
        editorModel.addListener(optionListener);
    }

    private List<Action> getActions() {
        List<Action> actions = new ArrayList<Action>();
        actions.add(checkAction);
        actions.add(applyAction);
        actions.add(transmitAction);
        actions.add(assocAction);
        actions.add(closeMessageAction);
        return actions;
    }

    public void addFlightManagementControllerListener(FlightManagementControllerListener listener) {
        listeners.add(FlightManagementControllerListener.class, listener);
    }

    private FlightManagementControllerListener[] getListeners() {
        return listeners.getListeners(FlightManagementControllerListener.class);
    }

    public void showMessage(MessageDetail messageDetail, MessageSummary summary, String messageId, String groupId,
            FlightPlanEditionMode mode, boolean autoCheck) {
        MessageDetail detail = messageDetail;
        // Without a detail, the listeners are asked for a blank template; if several answer, the
        // answer of the last one in the loop is kept.
        if (detail == null) {
            for (FlightManagementControllerListener l : getListeners()) {
                detail = l.createMessageDetail();
            }
        }
        // A summary or id given by the caller takes precedence over what the detail carries.
        MessageSummary messageSummary = summary != null ? summary : detail.getMessageSummary();
        String id = messageId != null ? messageId : FlightUtil.getMessageId(messageSummary);
        // A blank id means a message still to be created, keyed NEW-n; for example, after two such
        // pages the next one gets NEW-3.
        String key = StringUtil.isBlank(id) ? "NEW-" + (++newMessages) : id;
        // If the key is already open, its page is reselected with its edits kept, and the detail
        // passed now is not used.
        Page page = pages.get(key);
        if (page == null) {
            // The page works on a copy, so neither edits nor a later replacement touch the
            // caller's detail.
            page = new Page(key, detail.copy(), messageSummary, mode);
            pages.put(key, page);
            tabs.addTab(page.title(), page.panel);
        }
        tabs.setSelectedComponent(page.panel);
        toFront();
        // autoCheck runs a plain check (no apply) right away on the page just selected.
        if (autoCheck) {
            check(page, false);
        }
        refreshViewState();
    }

    public void closeMessage(String messageId) {
        Page page = pages.get(messageId);
        if (page != null) {
            closePage(page);
        }
    }

    /**
     * Removes the page from both the map and the tabs before the listeners hear of it. They
     * receive the summary the page was opened with, its mode and whether it was ever applied; both
     * closing flags are always false here.
     */
    private void closePage(Page page) {
        pages.remove(page.key);
        tabs.remove(page.panel);
        for (FlightManagementControllerListener l : getListeners()) {
            l.closingFlightPlanEditor(page.opened, page.mode, page.applied, false, false);
        }
        refreshViewState();
    }

    private void check(Page page, boolean apply) {
        // A check counts as a creation only for a page that is not in EDIT_EXISTING mode and has
        // not yet been applied. A new page is a creation on its first Apply, and later checks of
        // it are not.
        boolean creation = page.mode != FlightPlanEditionMode.EDIT_EXISTING && !page.applied;
        // The task gets the edited text rather than the stored detail, plus the page key so the
        // reply can be routed back.
        launchForegroundTask(new CheckFlightManagementMessageTask(editorContext, server, page.key, page.editedDetail(),
                apply, creation));
    }

    public void messageChecked(String pageKey, CheckReply reply, MessageDetail applied) {
        Page page = pages.get(pageKey);
        // A reply for a page that was closed in the meantime is dropped.
        if (page == null) {
            return;
        }
        // The errors are shown and stored on the current detail before any applied result replaces
        // it.
        page.showErrors(reply.getErrors());
        page.detail.setErrors(reply.getErrors());
        if (applied != null) {
            // Must be computed before applied is set below; after that line the same test is
            // always false, and messageCreated would never fire.
            boolean created = page.mode != FlightPlanEditionMode.EDIT_EXISTING && !page.applied;
            // The server's version becomes the page's detail and summary. The map key stays as it
            // was, but the tab title is refreshed because the summary may now carry a message id.
            page.detail = applied.copy();
            page.summary = applied.getMessageSummary();
            page.applied = true;
            tabs.setTitleAt(tabs.indexOfComponent(page.panel), page.title());
            // Only the first application of a new message is reported as created, and each
            // listener gets its own copy.
            if (created) {
                for (FlightManagementControllerListener l : getListeners()) {
                    l.messageCreated(applied.copy());
                }
            }
            showMessage("Message processed: " + page.summary.getStatus());
        } else {
            // Without an applied message only the error count is reported, for example "3 error(s)
            // found." for three errors.
            showMessage(reply.getErrors().length + " error(s) found.");
        }
        refreshViewState();
    }

    /**
     * Finds the page whose panel is the selected tab, compared by identity; returns null when no
     * tab is open.
     */
    private Page getSelectedPage() {
        for (Page page : pages.values()) {
            if (page.panel == tabs.getSelectedComponent()) {
                return page;
            }
        }
        return null;
    }

    /**
     * The text area takes the font and colours of the editor configuration; the errors area takes
     * only the font and anomaly colour of the errors configuration.
     */
    private void applyEditorOptions(Page page) {
        page.text.setFont(editorModel.getFont());
        page.text.setCaretColor(editorModel.getCaretColour());
        page.text.setBackground(editorModel.getBackgroundColor());
        page.text.setForeground(editorModel.getForegroundColor());
        page.text.setSelectionColor(editorModel.getSelectionBackgroundColor());
        page.text.setSelectedTextColor(editorModel.getSelectionForegroundColor());
        page.errors.setFont(errorsModel.getFont());
        page.errors.setForeground(errorsModel.getErrorAnomalyColour());
    }

    private void refreshViewState() {
        boolean active = isActive();
        Page page = getSelectedPage();
        // Nothing can be done while the controller is inactive or no page is selected.
        // Short-circuiting below keeps page from being dereferenced when it is null.
        boolean selected = active && page != null;
        checkAction.setEnabled(selected);
        applyAction.setEnabled(selected && editorModel.canSubmit());
        transmitAction.setEnabled(selected && editorModel.canTransmit());
        // Associated messages need both the right and an aircraft id on the keys of the selected
        // page.
        assocAction.setEnabled(selected && editorModel.canShowAssocMessages() && page.summary.getKeys() != null
                && !StringUtil.isBlank(page.summary.getKeys().getAircId()));
        closeMessageAction.setEnabled(selected);
        // The guard is needed because no frame adapter may exist before the window is launched; an
        // inactive controller puts its frame into waiting mode.
        if (getFrameAdapter() != null) {
            getFrameAdapter().setWaiting(!active);
        }
    }

    @Override
    protected void doSelfShutdown() {
        // closing the window closes each of its messages (a group editor of one of them then ends
        // its group); "closing all" is the containers' own shutdown, which they see themselves
        for (Page page : new ArrayList<Page>(pages.values())) {
            closePage(page);
        }
        // The option listener is detached before the model is released, so later option changes no
        // longer reach this window's pages.
        editorModel.removeListener(optionListener);
        editorModel.release();
    }

    @Override
    public JComponent getView() {
        return view;
    }

    @Override
    public String getName() {
        return FlightUtil.getApplicationId(server) + " - Flight Management";
    }

    @Override
    protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        // Only the first move from NEW to RUNNING opens the frame. The actions are set after it
        // because they need the frame adapter.
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            launchInFrame(owner);
            getFrameAdapter().setActions(getActions());
        }
        refreshViewState();
    }

    /**
     * An open message: its text (edited) above the errors of its last check.
     */
    private final class Page {
        private final String key;
        private MessageDetail detail;
        private MessageSummary summary;
        /** The message the page was opened for (its editor is told of this one when the page closes). */
        private final MessageSummary opened;
        private final FlightPlanEditionMode mode;
        private boolean applied;
        private final JTextArea text;
        private final JTextArea errors;
        private final JSplitPane panel;

        Page(String key, MessageDetail detail, MessageSummary summary, FlightPlanEditionMode mode) {
            this.key = key;
            this.detail = detail;
            this.summary = summary;
            // opened keeps the first summary even after an apply replaces summary.
            this.opened = summary;
            this.mode = mode;
            // A null text starts an empty area; the text area is 12 rows by 60 columns and the
            // errors area 5 rows.
            text = new JTextArea(detail.getText() != null ? detail.getText() : "", 12, 60);
            errors = new JTextArea(5, 60);
            errors.setEditable(false);
            panel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(text), new JScrollPane(errors));
            // The text side takes 70% of any extra height.
            panel.setResizeWeight(0.7);
            applyEditorOptions(this);
            showErrors(detail.getErrors());
        }

        String title() {
            // Uses the message id when the summary has one, and otherwise the page key, such as
            // NEW-1.
            String id = FlightUtil.getMessageId(summary);
            return (StringUtil.isBlank(id) ? key : id);
        }

        /** The message with the text as now edited. */
        MessageDetail editedDetail() {
            // Works on a copy so the stored detail keeps its last server state until a reply
            // replaces it.
            MessageDetail edited = detail.copy();
            edited.setText(text.getText());
            return edited;
        }

        void showErrors(MessageError[] messageErrors) {
            StringBuilder lines = new StringBuilder();
            if (messageErrors != null) {
                for (MessageError error : messageErrors) {
                    // Writes one error message per line; a null array leaves the area empty.
                    lines.append(error.getError().getMessage()).append('\n');
                }
            }
            errors.setText(lines.toString());
            // Moving the caret to 0 scrolls the area back to the first error.
            errors.setCaretPosition(0);
        }
    }
}
