package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.FrameAdapter;
import selveria.cfmu.chmi.desktop.FrameAdapterListener;
import selveria.cfmu.chmi.desktop.WorkspaceComponentOwner;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.BoundsAndStates;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.print.PrintService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;

import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A controller with a view, shown in a frame of the desktop (launchInFrame).
 * <p>
 * Its UI state is INACTIVE until its frame is shown (or setUIState(ACTIVE)), and INACTIVE again
 * while one of its foreground tasks runs. Each change of state or of UI state reaches
 * stateChanged(previousUIState, newUIState, previousState, newState).
 * <p>
 * The statuses of its tasks reach processTaskStatusChanged, which by default shows the message
 * of foreground tasks (and the errors and warnings of background ones) in the frame.
 *
 * @param <S> the type of the controller's stub
 */
public abstract class AbstractUIController<S> extends AbstractController<S> implements UIControllerStub {

    private UIControllerState uiState = UIControllerState.INACTIVE;
    private FrameAdapter frameAdapter;
    private final Set<Long> foregroundTasks = new HashSet<Long>();
    private boolean waitingForTasks;
    /** The tasks launched while the shutdown is being prepared; the preparation ends with them. */
    private final Set<Long> preparationTasks = new HashSet<Long>();
    /** Whether one of the preparation tasks ended without success. */
    private boolean preparationFailed;
    private final Map<Component, List<PopupEntry>> popupActions = new LinkedHashMap<Component, List<PopupEntry>>();
    private final PreferenceListener preferenceListener = new PreferenceListener() {
        public <T> void preferenceChanged(final PreferenceKey<T> key, final T oldValue, final T newValue) {
            if (SwingUtilities.isEventDispatchThread()) {
                handlePreferenceEvent(key, oldValue, newValue);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (getState() != ControllerState.DISPOSED) {
                            handlePreferenceEvent(key, oldValue, newValue);
                        }
                    }
                });
            }
        }
    };

    /**
     * @return the view shown in the controller's frame
     */
    public abstract JComponent getView();

    /**
     * Called on each change of state or of UI state.
     */
    protected abstract void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState);

    @Override
    protected final void stateChanged(ControllerState previousState, ControllerState newState) {
        if (previousState == ControllerState.NEW && newState == ControllerState.RUNNING) {
            for (PreferenceKey<?> key : getPreferencesOfInterest()) {
                PreferenceService.addPreferenceListener(key, preferenceListener);
            }
        }
        stateChanged(uiState, uiState, previousState, newState);
    }

    /**
     * @return the preferences whose changes reach handlePreferenceEvent while the controller runs
     */
    protected PreferenceKey<?>[] getPreferencesOfInterest() {
        return new PreferenceKey<?>[0];
    }

    /**
     * Called on the Swing thread when one of the preferences of interest changes.
     */
    protected <T> void handlePreferenceEvent(PreferenceKey<T> id, T oldValue, T newValue) {
    }

    public UIControllerState getUIState() {
        return uiState;
    }

    protected void setUIState(UIControllerState newUIState) {
        UIControllerState previousUIState = uiState;
        if (previousUIState == newUIState) {
            return;
        }
        uiState = newUIState;
        stateChanged(previousUIState, newUIState, getState(), getState());
        firePropertyChanged();
        AbstractController<?> parent = getParent();
        if (parent != null) {
            parent.childChanged(this, previousUIState, newUIState, getState(), getState());
        }
        for (AbstractController<?> child : getEmbeddedChildren()) {
            if (child instanceof AbstractUIController<?>) {
                ((AbstractUIController<?>) child).setUIState(newUIState);
            }
        }
    }

    @Override
    UIControllerState getUIStateForParent() {
        return uiState;
    }

    /**
     * @return true while the controller is RUNNING and its UI ACTIVE
     */
    public boolean isActive() {
        return getState() == ControllerState.RUNNING && uiState == UIControllerState.ACTIVE;
    }

    // ------------------------------------------------------------------------------------------
    // Frame
    // ------------------------------------------------------------------------------------------

    /**
     * Shows the view in a frame of the desktop (once), at the bounds kept under
     * getBoundsAndStatePreferenceKey when there are some, and makes the UI ACTIVE. Closing the
     * frame prepares the shutdown of the controller and shuts it down on SUCCESS.
     *
     * @param owner the application the frame belongs to
     */
    protected void launchInFrame(WorkspaceComponentOwner owner) {
        if (frameAdapter == null) {
            frameAdapter = DesktopManager.getInstance().createFrameAdapter(true, getView(), null, null,
                    new FrameAdapterListener() {
                        public void frameClosingRequested(FrameAdapter frame) {
                            prepareShutdown(new IProcedureStatusListener() {
                                public void procedureCompleted(ProcedureStatus status) {
                                    if (status == ProcedureStatus.SUCCESS) {
                                        shutdown();
                                    }
                                }
                            });
                        }

                        public void popupToBeShown(FrameAdapter frame, Component invoker, Point location, JPopupMenu popup) {
                            fillPopup(invoker, location, popup);
                        }
                    }, null);
            frameAdapter.setTitle(getName());
            frameAdapter.setVisible(true);
            PreferenceKey<BoundsAndStates> key = getBoundsAndStatePreferenceKey();
            if (key != null && PreferenceService.isRegistered(key)) {
                frameAdapter.restoreBoundsAndStates(key);
            }
            frameAdapter.toFront();
        }
        setUIState(UIControllerState.ACTIVE);
    }

    /**
     * @return the frame of the controller; for an embedded child without a frame of its own, its
     *         parent's; null before launchInFrame
     */
    public FrameAdapter getFrameAdapter() {
        if (frameAdapter == null && getParent() instanceof AbstractUIController<?>
                && getParent().getEmbeddedChildren().contains(this)) {
            return ((AbstractUIController<?>) getParent()).getFrameAdapter();
        }
        return frameAdapter;
    }

    /**
     * @return the key the frame's bounds and states are kept under, or null to keep none
     */
    protected PreferenceKey<BoundsAndStates> getBoundsAndStatePreferenceKey() {
        return null;
    }

    /**
     * Keeps the frame's bounds under the key, with its states (maximized, externalized) when
     * withStates is true.
     */
    protected void saveBoundsAndStates(PreferenceKey<BoundsAndStates> key, boolean withStates) {
        if (frameAdapter != null && key != null) {
            frameAdapter.saveBoundsAndStates(key);
            if (!withStates) {
                BoundsAndStates value = PreferenceService.getValue(key);
                value.setMaximized(false);
                value.setExternalized(false);
            }
        }
    }

    public void toFront() {
        if (getFrameAdapter() != null) {
            getFrameAdapter().toFront();
        }
    }

    /**
     * Closes the frame (keeping its bounds under getBoundsAndStatePreferenceKey); shutdown does
     * it too.
     */
    protected void doShutdown() {
        if (frameAdapter != null && !frameAdapter.isDisposed()) {
            saveBoundsAndStates(getBoundsAndStatePreferenceKey(), true);
            frameAdapter.dispose();
        }
    }

    /** The tasks launched while the shutdown was prepared are the closing's own work. */
    @Override
    Set<Long> getClosingTasks() {
        return preparationTasks;
    }

    @Override
    void disposeView() {
        PreferenceService.removePreferenceListener(preferenceListener);
        doShutdown();
    }

    /**
     * @return whether component is parent or lies inside it
     */
    protected static boolean isSameOrHasForParent(Component component, Component parent) {
        return component == parent || SwingUtilities.isDescendingFrom(component, parent);
    }

    /**
     * Whether the shutdown may be prepared at all; a false answer cancels it.
     */
    protected boolean canAttemptShutdown() {
        return true;
    }

    @Override
    protected void doPrepareShutdown() {
        if (canAttemptShutdown()) {
            super.doPrepareShutdown();
        } else {
            notifyShutdownStatus(ProcedureStatus.CANCELLED);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Tasks
    // ------------------------------------------------------------------------------------------

    /**
     * Launches a task the user waits for: the UI is INACTIVE until the last foreground task ends.
     *
     * @return the task's id
     */
    protected long launchForegroundTask(AbstractTask<?> task) {
        long id = launchBackgroundTask(task);
        foregroundTasks.add(id);
        if (uiState == UIControllerState.ACTIVE) {
            waitingForTasks = true;
            setUIState(UIControllerState.INACTIVE);
        }
        return id;
    }

    /**
     * Launches a task the user does not wait for.
     *
     * @return the task's id
     */
    protected long launchBackgroundTask(AbstractTask<?> task) {
        long id = launch(task);
        if (isPreparingShutdown()) {
            if (preparationTasks.isEmpty()) {
                preparationFailed = false;
            }
            preparationTasks.add(id);
        }
        return id;
    }

    @Override
    public void taskStatusChanged(long taskId, TaskStatus status, String message) {
        boolean foreground = foregroundTasks.contains(taskId);
        boolean ended = status != TaskStatus.RUNNING;
        if (ended) {
            foregroundTasks.remove(taskId);
        }
        processTaskStatusChanged(foreground, taskId, status, message);
        if (ended && foreground && foregroundTasks.isEmpty() && waitingForTasks
                && getState() != ControllerState.DISPOSED) {
            waitingForTasks = false;
            setUIState(UIControllerState.ACTIVE);
        }
        // a preparation that handed its work to tasks (and has not told its outcome) is done
        // when the last of them ends: prepared if all of them succeeded
        if (ended && preparationTasks.remove(taskId)) {
            preparationFailed |= status != TaskStatus.FINISHED_SUCCESS && status != TaskStatus.FINISHED_WARNINGS;
            if (preparationTasks.isEmpty() && isPreparingShutdown()) {
                notifyShutdownStatus(preparationFailed ? ProcedureStatus.FAILURE : ProcedureStatus.SUCCESS);
            }
        }
    }

    /**
     * Handles a status of one of the controller's tasks: shows its message when the task is a
     * foreground one, or when it ended with errors or warnings. A foreground task starting clears
     * the message; an empty end message leaves what the controller shows.
     */
    protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String message) {
        if ((foreground || status == TaskStatus.FINISHED_ERROR || status == TaskStatus.FINISHED_WARNINGS)
                && message != null && (message.length() > 0 || status == TaskStatus.RUNNING)) {
            showMessage(message);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Messages
    // ------------------------------------------------------------------------------------------

    /**
     * Shows the message in the message area of the frame.
     */
    @Override
    protected void doShowMessage(String message) {
        if (getFrameAdapter() != null) {
            getFrameAdapter().getFramePanel().getMessageArea().setText(message);
        }
    }

    /**
     * Shows the message over the frame.
     */
    @Override
    protected PromptChoices doNotifyMessage(MessageLevel level, String title, String primaryText, String secondaryText,
            PromptOptions choices) {
        Component parent = getFrameAdapter() != null ? getFrameAdapter().getFramePanel() : null;
        return DesktopManager.notifyMessage(parent, level, title, primaryText, secondaryText, choices);
    }

    // ------------------------------------------------------------------------------------------
    // Popups
    // ------------------------------------------------------------------------------------------

    protected void registerPopupActionForComponent(Action action, JComponent component) {
        registerPopupActionForComponent(action, component, false);
    }

    /**
     * Adds the action to the popup menu shown over the component and its descendants.
     *
     * @param showDisabled whether the action shows (greyed) while disabled; otherwise it is left
     *        out then
     */
    protected void registerPopupActionForComponent(Action action, JComponent component, boolean showDisabled) {
        List<PopupEntry> entries = popupActions.get(component);
        if (entries == null) {
            entries = new ArrayList<PopupEntry>();
            popupActions.put(component, entries);
        }
        entries.add(new PopupEntry(action, showDisabled));
    }

    /**
     * Fills the popup shown over invoker with the actions registered for it and its ancestors,
     * nearest first.
     */
    protected void fillPopup(Component invoker, Point location, JPopupMenu popup) {
        for (Component component = invoker; component != null; component = component.getParent()) {
            List<PopupEntry> entries = popupActions.get(component);
            if (entries == null) {
                continue;
            }
            if (popup.getComponentCount() > 0) {
                popup.addSeparator();
            }
            for (PopupEntry entry : entries) {
                if (entry.showDisabled || entry.action.isEnabled()) {
                    popup.add(DesktopManager.createMenuItem(entry.action));
                }
            }
        }
    }

    private static final class PopupEntry {
        private final Action action;
        private final boolean showDisabled;

        PopupEntry(Action action, boolean showDisabled) {
            this.action = action;
            this.showDisabled = showDisabled;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Clipboard and printing
    // ------------------------------------------------------------------------------------------

    /**
     * Puts the text in the system clipboard.
     */
    protected void putInClipboard(String text) {
        ChmiCopyAction.putInClipboard(text);
    }

    /**
     * Prints what doPrint gives to a PrintService, under the title: into the file when a file name
     * is given, else on the printer (PrintService.SCREEN asks the user). The last argument is not
     * used.
     */
    protected void print(String printerType, String title, int orientation, String fileName, boolean unused) {
        IPrintService printService = new PrintService(printerType, title, orientation,
                fileName == null ? null : new File(fileName));
        doPrint(printService);
        printService.close();
    }

    /**
     * Prints the controller's content into the service; nothing by default.
     */
    protected void doPrint(IPrintService printService) {
    }
}
