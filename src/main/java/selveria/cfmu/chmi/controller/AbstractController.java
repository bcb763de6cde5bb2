package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.TaskController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A controller and its life cycle, all on the Swing thread:
 * <ul>
 * <li>start(listener): a NEW controller runs doSelfStart, which reports with
 * notifyStartProcedureStatus (the default reports SUCCESS at once). SUCCESS makes it RUNNING; any
 * other status makes it DISPOSED. The listener then hears the status.</li>
 * <li>prepareShutdown(listener): the controller becomes WAITING_FOR_DISPOSAL, prepares its
 * children, then runs doPrepareSelfShutdown, which reports with notifyShutdownStatus (the default
 * reports SUCCESS). On any other status the controller resumes (resume, doSelfResume) and is
 * RUNNING again. The listener then hears the status; on SUCCESS the caller calls shutdown.</li>
 * <li>shutdown(): its children are shut down, its tasks cancelled (but those of the closing itself,
 * getClosingTasks), doSelfShutdown runs, and it becomes DISPOSED.</li>
 * </ul>
 * Each change of state reaches stateChanged, then the state listeners, then the parent controller.
 *
 * @param <S> the type of the controller's stub, through which its tasks call it back
 */
public abstract class AbstractController<S> implements Controller {

    private ControllerState state = ControllerState.NEW;
    private S controllerStub;
    private final List<IControllerStateListener<Controller>> stateListeners = new ArrayList<IControllerStateListener<Controller>>();

    private AbstractController<?> parent;
    private final List<AbstractController<?>> children = new ArrayList<AbstractController<?>>();
    private final List<AbstractController<?>> embeddedChildren = new ArrayList<AbstractController<?>>();

    private boolean startPending;
    private IProcedureStatusListener startListener;
    private boolean shutdownPending;
    private IProcedureStatusListener shutdownListener;
    private List<AbstractController<?>> preparedChildren = new ArrayList<AbstractController<?>>();

    public abstract String getName();

    /**
     * Called on each change of state, before the listeners hear of it.
     */
    protected abstract void stateChanged(ControllerState previousState, ControllerState newState);

    public ControllerState getState() {
        return state;
    }

    public S getControllerStub() {
        return controllerStub;
    }

    public void setControllerStub(S controllerStub) {
        this.controllerStub = controllerStub;
    }

    public void addStateListener(IControllerStateListener<Controller> listener) {
        stateListeners.add(listener);
    }

    // ------------------------------------------------------------------------------------------
    // Start and resume
    // ------------------------------------------------------------------------------------------

    /**
     * Starts a NEW controller; on any other state the listener hears FAILURE.
     *
     * @param listener told of the outcome, or null
     */
    public void start(IProcedureStatusListener listener) {
        if (state != ControllerState.NEW || startPending) {
            if (listener != null) {
                listener.procedureCompleted(ProcedureStatus.FAILURE);
            }
            return;
        }
        startPending = true;
        startListener = listener;
        doSelfStart();
    }

    /**
     * Does what the start needs, then calls notifyStartProcedureStatus (now or later).
     */
    protected void doSelfStart() {
        notifyStartProcedureStatus(ProcedureStatus.SUCCESS);
    }

    /**
     * Brings a controller WAITING_FOR_DISPOSAL back to RUNNING, through doSelfResume.
     */
    protected void resume() {
        if (state == ControllerState.WAITING_FOR_DISPOSAL && !startPending) {
            startPending = true;
            startListener = null;
            doSelfResume();
        }
    }

    /**
     * Does what resuming needs, then calls notifyStartProcedureStatus (now or later).
     */
    protected void doSelfResume() {
        notifyStartProcedureStatus(ProcedureStatus.SUCCESS);
    }

    /**
     * Ends the start (or resume) in progress; ignored when none is.
     */
    protected void notifyStartProcedureStatus(ProcedureStatus status) {
        if (!startPending) {
            return;
        }
        startPending = false;
        IProcedureStatusListener listener = startListener;
        startListener = null;
        if (status == ProcedureStatus.SUCCESS) {
            boolean starting = state == ControllerState.NEW;
            setState(ControllerState.RUNNING);
            if (starting) {
                for (AbstractController<?> child : new ArrayList<AbstractController<?>>(embeddedChildren)) {
                    if (child.getState() == ControllerState.NEW) {
                        child.start(null);
                    }
                }
            }
        } else if (state == ControllerState.NEW) {
            TaskController.getInstance().cancelAll(this);
            setState(ControllerState.DISPOSED);
        }
        if (listener != null) {
            listener.procedureCompleted(status);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Shutdown
    // ------------------------------------------------------------------------------------------

    /**
     * Prepares the shutdown of a NEW or RUNNING controller; on any other state the listener hears
     * FAILURE.
     *
     * @param listener told of the outcome, or null
     */
    public void prepareShutdown(IProcedureStatusListener listener) {
        if (state == ControllerState.WAITING_FOR_DISPOSAL || state == ControllerState.DISPOSED || shutdownPending) {
            if (listener != null) {
                listener.procedureCompleted(ProcedureStatus.FAILURE);
            }
            return;
        }
        shutdownPending = true;
        shutdownListener = listener;
        setState(ControllerState.WAITING_FOR_DISPOSAL);
        doPrepareShutdown();
    }

    /**
     * Prepares the children, then runs doPrepareSelfShutdown.
     */
    protected void doPrepareShutdown() {
        prepareChildren(new ArrayList<AbstractController<?>>(children), new ArrayList<AbstractController<?>>());
    }

    /**
     * Prepares this controller's own shutdown, then calls notifyShutdownStatus (now or later).
     */
    protected void doPrepareSelfShutdown() {
        notifyShutdownStatus(ProcedureStatus.SUCCESS);
    }

    /**
     * Prepares the shutdown of the children one after the other; the first that does not succeed
     * ends the preparation with its status, and those already prepared resume.
     */
    private void prepareChildren(final List<AbstractController<?>> toPrepare, final List<AbstractController<?>> prepared) {
        while (!toPrepare.isEmpty()) {
            final AbstractController<?> child = toPrepare.remove(0);
            if (child.getState() == ControllerState.NEW || child.getState() == ControllerState.RUNNING) {
                child.prepareShutdown(new IProcedureStatusListener() {
                    public void procedureCompleted(ProcedureStatus status) {
                        if (status == ProcedureStatus.SUCCESS) {
                            prepared.add(child);
                            prepareChildren(toPrepare, prepared);
                        } else {
                            for (AbstractController<?> done : prepared) {
                                done.resume();
                            }
                            notifyShutdownStatus(status);
                        }
                    }
                });
                return;
            }
        }
        preparedChildren = prepared;
        doPrepareSelfShutdown();
    }

    /**
     * Ends the shutdown preparation in progress; ignored when none is.
     */
    protected void notifyShutdownStatus(ProcedureStatus status) {
        if (!shutdownPending) {
            return;
        }
        shutdownPending = false;
        IProcedureStatusListener listener = shutdownListener;
        shutdownListener = null;
        List<AbstractController<?>> prepared = preparedChildren;
        preparedChildren = new ArrayList<AbstractController<?>>();
        if (status != ProcedureStatus.SUCCESS && state == ControllerState.WAITING_FOR_DISPOSAL) {
            for (AbstractController<?> done : prepared) {
                done.resume();
            }
            resume();
        }
        if (listener != null) {
            listener.procedureCompleted(status);
        }
    }

    /**
     * @return true while the shutdown is being prepared (no outcome told yet)
     */
    boolean isPreparingShutdown() {
        return shutdownPending;
    }

    /**
     * Shuts the controller down for good, with its children.
     */
    public void shutdown() {
        if (state == ControllerState.DISPOSED) {
            return;
        }
        for (AbstractController<?> child : new ArrayList<AbstractController<?>>(children)) {
            child.shutdown();
        }
        TaskController.getInstance().cancelAll(this, getClosingTasks());
        doSelfShutdown();
        disposeView();
        startPending = false;
        startListener = null;
        shutdownPending = false;
        shutdownListener = null;
        setState(ControllerState.DISPOSED);
    }

    /**
     * @return the ids of the tasks that do the closing's own work (ending an edit, releasing a
     *         lock): the shutdown lets them run; none by default
     */
    Set<Long> getClosingTasks() {
        return Collections.emptySet();
    }

    /**
     * Releases what the controller holds, during shutdown.
     */
    protected void doSelfShutdown() {
    }

    /** Closes the controller's window, during shutdown (AbstractUIController). */
    void disposeView() {
    }

    // ------------------------------------------------------------------------------------------
    // State changes
    // ------------------------------------------------------------------------------------------

    private void setState(ControllerState newState) {
        ControllerState previousState = state;
        if (previousState == newState) {
            return;
        }
        state = newState;
        fireStateChanged(previousState, newState);
    }

    void fireStateChanged(ControllerState previousState, ControllerState newState) {
        stateChanged(previousState, newState);
        for (IControllerStateListener<Controller> listener : new ArrayList<IControllerStateListener<Controller>>(stateListeners)) {
            listener.stateChanged(this, previousState, newState);
        }
        if (parent != null) {
            UIControllerState uiState = getUIStateForParent();
            parent.childStateChanged(this, uiState, uiState, previousState, newState);
        }
    }

    void firePropertyChanged() {
        for (IControllerStateListener<Controller> listener : new ArrayList<IControllerStateListener<Controller>>(stateListeners)) {
            listener.propertyChanged(this);
        }
    }

    /** The UI state given to the parent with a change of state (AbstractUIController). */
    UIControllerState getUIStateForParent() {
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // Children (registered through the composed controllers)
    // ------------------------------------------------------------------------------------------

    /**
     * Makes child a child of this controller: it hears of the child's changes, prepares and shuts
     * it down with itself. An embedded child is started with this controller (when still NEW)
     * and, being part of its window, follows its UI state.
     */
    void addChild(AbstractController<?> child, boolean embedded) {
        if (child.parent != null && child.parent != this) {
            child.parent.removeChild(child);
        }
        child.parent = this;
        if (!children.contains(child)) {
            children.add(child);
        }
        if (embedded && !embeddedChildren.contains(child)) {
            embeddedChildren.add(child);
        }
    }

    private void removeChild(AbstractController<?> child) {
        children.remove(child);
        embeddedChildren.remove(child);
    }

    List<AbstractController<?>> getChildren() {
        return new ArrayList<AbstractController<?>>(children);
    }

    List<AbstractController<?>> getEmbeddedChildren() {
        return new ArrayList<AbstractController<?>>(embeddedChildren);
    }

    AbstractController<?> getParent() {
        return parent;
    }

    private void childStateChanged(AbstractController<?> child, UIControllerState previousUIState,
            UIControllerState newUIState, ControllerState previousState, ControllerState newState) {
        if (newState == ControllerState.DISPOSED) {
            removeChild(child);
        }
        childChanged(child, previousUIState, newUIState, previousState, newState);
    }

    /**
     * Passes a child's change to processChildControllerStateChange (composed controllers).
     */
    void childChanged(AbstractController<?> child, UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
    }

    // ------------------------------------------------------------------------------------------
    // Tasks
    // ------------------------------------------------------------------------------------------

    /**
     * Launches a task in the background; its statuses come to taskStatusChanged.
     *
     * @return the task's id
     */
    protected long launch(AbstractTask<?> task) {
        return TaskController.getInstance().launch(task, this, getControllerStub());
    }

    /**
     * Hears each status of the tasks this controller launched, on the Swing thread.
     */
    public void taskStatusChanged(long taskId, TaskStatus status, String message) {
    }

    // ------------------------------------------------------------------------------------------
    // Messages
    // ------------------------------------------------------------------------------------------

    /**
     * Shows a message to the user and waits for the answer.
     */
    protected PromptChoices notifyMessage(MessageLevel level, String title, String primaryText, String secondaryText,
            PromptOptions choices) {
        return doNotifyMessage(level, title, primaryText, secondaryText, choices);
    }

    protected PromptChoices doNotifyMessage(MessageLevel level, String title, String primaryText, String secondaryText,
            PromptOptions choices) {
        return DesktopManager.notifyMessage(null, level, title, primaryText, secondaryText, choices);
    }

    /**
     * Shows a short status message (in the controller's window, when it has one).
     */
    public void showMessage(String message) {
        doShowMessage(message);
    }

    protected void doShowMessage(String message) {
    }
}
