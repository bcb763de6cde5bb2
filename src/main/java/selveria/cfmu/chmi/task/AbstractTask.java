package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.AbstractController;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UsageContext;

/**
 * A piece of work that a controller launches (launchForegroundTask, launchBackgroundTask or
 * launch) and that runs off the Swing thread, under TaskController.
 * <p>
 * A task is made by its caller with its own arguments, its usage context first:
 * <pre>
 * public class GetSystemInfoTask extends AbstractTask&lt;AboutControllerStub&gt; {
 *     public GetSystemInfoTask(UsageContext context, FPServer server) {
 *         super(context);
 *         ...
 *     }
 *     protected void execute() throws Exception {
 *         ... ask the server ...
 *         getControllerStub().displaySysInfo(local, remote);
 *     }
 * }
 * </pre>
 * execute() does the work. It hands its answer back through getControllerStub(), the stub of
 * the controller that launched it, which runs the call on the Swing thread. When execute returns,
 * the task ends FINISHED_SUCCESS, or FINISHED_WARNINGS after setWarnings. When it throws, the task
 * ends FINISHED_ERROR with the exception's message. A task cancelled (TaskController.cancel)
 * ends CANCELLED whatever execute does: a long or polling task checks isCancelled() and returns;
 * cancel also interrupts its thread, so a sleep or wait ends with InterruptedException.
 * <p>
 * Each status goes to the launching controller's taskStatusChanged(id, status, message), on the
 * Swing thread, after every stub call the task made before it.
 *
 * @param <S> the type of the stub the task calls back, as getControllerStub() returns it
 */
public abstract class AbstractTask<S> {

    private final UsageContext context;

    // Set by TaskController when the task is launched.
    private volatile long id = -1;
    private volatile AbstractController<?> controller;
    private volatile Object controllerStub;
    private volatile boolean cancelled;
    private volatile Thread thread;

    private volatile String endMessage = "";
    private volatile String warnings;
    private volatile String statusMessage;

    protected AbstractTask(UsageContext context) {
        this.context = context;
    }

    /**
     * Does the task's work, off the Swing thread.
     *
     * @throws Exception to end the task FINISHED_ERROR with the exception's message
     */
    protected abstract void execute() throws Exception;

    /**
     * @return what is shown while the task runs; by default its class name
     */
    protected String getName() {
        return getClass().getSimpleName();
    }

    public final UsageContext getContext() {
        return context;
    }

    /**
     * @return the id given by TaskController.launch, -1 before
     */
    public final long getId() {
        return id;
    }

    /**
     * @return the stub of the controller that launched the task (null when it has none)
     */
    @SuppressWarnings("unchecked")
    protected final S getControllerStub() {
        return (S) controllerStub;
    }

    /**
     * @return the stub of the launching controller, as the given type
     */
    protected final <T> T getControllerStub(Class<T> stubType) {
        return stubType.cast(controllerStub);
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Sets the message that goes with FINISHED_SUCCESS (empty by default).
     */
    protected final void setEndMessage(String message) {
        this.endMessage = message;
    }

    /**
     * Makes the task end FINISHED_WARNINGS with this message when execute returns.
     */
    protected final void setWarnings(String message) {
        this.warnings = message;
    }

    // ------------------------------------------------------------------------------------------
    // Used by TaskController
    // ------------------------------------------------------------------------------------------

    final void launched(long id, AbstractController<?> controller, Object controllerStub) {
        this.id = id;
        this.controller = controller;
        this.controllerStub = controllerStub;
    }

    final AbstractController<?> getController() {
        return controller;
    }

    final Object getLaunchingStub() {
        return controllerStub;
    }

    final boolean cancel() {
        if (cancelled) {
            return false;
        }
        cancelled = true;
        Thread running = thread;
        if (running != null) {
            running.interrupt();
        }
        return true;
    }

    /**
     * Runs execute and tells how it ended; getStatusMessage then gives the message of that end.
     */
    final TaskStatus run() {
        thread = Thread.currentThread();
        try {
            if (!cancelled) {
                execute();
            }
            if (cancelled) {
                return cancelledStatus();
            }
            if (warnings != null) {
                statusMessage = warnings;
                return TaskStatus.FINISHED_WARNINGS;
            }
            statusMessage = endMessage;
            return TaskStatus.FINISHED_SUCCESS;
        } catch (Throwable e) {
            if (cancelled) {
                return cancelledStatus();
            }
            statusMessage = e.getMessage() != null ? e.getMessage() : e.toString();
            return TaskStatus.FINISHED_ERROR;
        } finally {
            thread = null;
            Thread.interrupted();
        }
    }

    private TaskStatus cancelledStatus() {
        statusMessage = "Cancelled: " + getName();
        return TaskStatus.CANCELLED;
    }

    final String getStatusMessage() {
        return statusMessage;
    }
}
