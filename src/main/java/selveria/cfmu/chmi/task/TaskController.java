package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.controller.AbstractController;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.TaskStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.SwingUtilities;

/**
 * Runs the tasks, each on a thread of its own, and reports each status change of a task to the
 * controller that launched it: RUNNING (with no message) when it starts, then how it ended. The
 * reports reach the controller's taskStatusChanged on the Swing thread, unless the controller is
 * DISPOSED by then.
 * Ids start at 1, so -1 never names a task.
 */
public final class TaskController {

    private static final TaskController INSTANCE = new TaskController();

    private final AtomicLong lastId = new AtomicLong();
    private final Map<Long, AbstractTask<?>> inProgress = new LinkedHashMap<Long, AbstractTask<?>>();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicLong count = new AtomicLong();

        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "chmi-task-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static TaskController getInstance() {
        return INSTANCE;
    }

    private TaskController() {
    }

    /**
     * Starts the task for the controller; the controller's launch methods call this.
     *
     * @param controllerStub the stub the task calls back (getControllerStub)
     * @return the task's id
     */
    public long launch(final AbstractTask<?> task, final AbstractController<?> controller, Object controllerStub) {
        final long id = lastId.incrementAndGet();
        task.launched(id, controller, controllerStub);
        synchronized (inProgress) {
            inProgress.put(id, task);
        }
        executor.execute(new Runnable() {
            public void run() {
                report(task, TaskStatus.RUNNING, "");
                TaskStatus end = task.run();
                synchronized (inProgress) {
                    inProgress.remove(id);
                }
                report(task, end, task.getStatusMessage());
            }
        });
        return id;
    }

    /**
     * Cancels the task: it ends CANCELLED.
     *
     * @return false when no task with this id is in progress or it was already cancelled
     */
    public boolean cancel(long taskId) {
        AbstractTask<?> task;
        synchronized (inProgress) {
            task = inProgress.get(taskId);
        }
        return task != null && task.cancel();
    }

    /**
     * Cancels every task in progress that the controller launched.
     */
    public void cancelAll(AbstractController<?> controller) {
        cancelAll(controller, Collections.<Long>emptySet());
    }

    /**
     * Cancels every task in progress that the controller launched, but those whose ids are kept.
     */
    public void cancelAll(AbstractController<?> controller, Set<Long> kept) {
        List<AbstractTask<?>> tasks = new ArrayList<AbstractTask<?>>();
        synchronized (inProgress) {
            for (AbstractTask<?> task : inProgress.values()) {
                if (task.getController() == controller && !kept.contains(task.getId())) {
                    tasks.add(task);
                }
            }
        }
        for (AbstractTask<?> task : tasks) {
            task.cancel();
        }
    }

    /**
     * @return the tasks launched with this stub that have not ended yet
     */
    public List<AbstractTask<?>> getTasksInProgress(Object controllerStub) {
        List<AbstractTask<?>> tasks = new ArrayList<AbstractTask<?>>();
        synchronized (inProgress) {
            for (AbstractTask<?> task : inProgress.values()) {
                if (task.getLaunchingStub() == controllerStub) {
                    tasks.add(task);
                }
            }
        }
        return tasks;
    }

    private void report(final AbstractTask<?> task, final TaskStatus status, final String message) {
        final AbstractController<?> controller = task.getController();
        if (controller != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (controller.getState() != ControllerState.DISPOSED) {
                        controller.taskStatusChanged(task.getId(), status, message);
                    }
                }
            });
        }
    }
}
