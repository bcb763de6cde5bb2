/*
 * Runs tasks through a controller and TaskController, and checks the order and the thread of what
 * comes back. A task calls its controller through a stub, and each status change reaches
 * processTaskStatusChanged. Launcher records every event in a synchronized list and puts each
 * final status on a blocking queue, so a test thread can wait with a timed poll instead of
 * sleeping. Launching happens on the Swing thread, where the controller is first started and made
 * active.
 */
package selveria.cfmu.chmi.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.UsageContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TaskControllerTest {

    /**
     * The single constant exists only to build the UsageContext that every task's constructor
     * needs.
     */
    enum Context { Test }

    /**
     * The stub interface tasks call to hand a text back to the controller that launched them.
     */
    public interface AnswerStub {
        void answer(String text);
    }

    /** A controller recording, in order, what its tasks hand back and each status they reach. */
    static class Launcher extends AbstractUIController<AnswerStub> implements AnswerStub {
        /**
         * Synchronized because entries are added by stub calls and status callbacks while the test
         * thread reads the list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Receives only end statuses, so a poll on it returns once a task finishes, fails or is
         * cancelled.
         */
        final BlockingQueue<String> ends = new LinkedBlockingQueue<String>();

        Launcher() {
            // ControllerStubFactory wraps this controller as the AnswerStub that tasks call. The
            // first test expects calls made through it to arrive on the Swing thread.
            setControllerStub(ControllerStubFactory.newInstance(AnswerStub.class, this));
        }

        public void answer(String text) {
            // The suffix records whether the call arrived on the event dispatch thread, which the
            // first test checks.
            events.add("answer " + text + (SwingUtilities.isEventDispatchThread() ? " on Swing" : ""));
        }

        @Override
        protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String message) {
            // The message is appended after the status. An empty message leaves a trailing blank,
            // which is why several expected strings end in a space.
            events.add(status + (foreground ? " foreground " : " ") + message);
            if (status != TaskStatus.RUNNING) {
                ends.add(status + " " + message);
            }
        }

        @Override
        protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
                ControllerState previousState, ControllerState newState) {
        }

        @Override
        public JComponent getView() {
            return new JPanel();
        }

        @Override
        public String getName() {
            return "launcher";
        }

        /**
         * Reads isActive on the Swing thread through invokeAndWait. The one-element array carries
         * the result out of the Runnable, because the locals it captures must be final.
         */
        boolean isActiveOnSwingThread() throws Exception {
            final boolean[] active = new boolean[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    active[0] = isActive();
                }
            });
            return active[0];
        }

        long launchOnSwingThread(final AbstractTask<?> task) throws Exception {
            final long[] id = new long[1];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Only a NEW controller is started and set ACTIVE, so a later launch on the
                    // same launcher does not start it a second time.
                    if (getState() == ControllerState.NEW) {
                        start(null);
                        setUIState(UIControllerState.ACTIVE);
                    }
                    // The id returned here is what the cancel test passes to TaskController.
                    id[0] = launchForegroundTask(task);
                }
            });
            return id[0];
        }
    }

    static class AnswerTask extends AbstractTask<AnswerStub> {
        AnswerTask() {
            super(new UsageContext(Context.Test));
        }

        @Override
        protected void execute() {
            // Answers through the stub given at launch rather than calling the controller
            // directly.
            getControllerStub().answer("42");
        }
    }

    @Test
    public void taskEndReachesTheLaunchingControllerAfterItsAnswer() throws Exception {
        Launcher launcher = new Launcher();
        launcher.launchOnSwingThread(new AnswerTask());

        // poll waits up to five seconds and returns null on timeout, which fails the equality. The
        // expected order is: RUNNING, then the answer on the Swing thread, then FINISHED_SUCCESS,
        // all in the foreground.
        assertEquals("FINISHED_SUCCESS ", launcher.ends.poll(5, TimeUnit.SECONDS));
        assertEquals("[RUNNING foreground , answer 42 on Swing, FINISHED_SUCCESS foreground ]",
                launcher.events.toString());
        // The launcher must still be active after its task has ended.
        assertTrue(launcher.isActiveOnSwingThread());
    }

    @Test
    public void failingTaskEndsInErrorWithItsMessage() throws Exception {
        Launcher launcher = new Launcher();
        launcher.launchOnSwingThread(new AbstractTask<AnswerStub>(new UsageContext(Context.Test)) {
            @Override
            protected void execute() throws Exception {
                // The exception's message is expected as the status message of FINISHED_ERROR.
                throw new Exception("server unreachable");
            }
        });

        assertEquals("FINISHED_ERROR server unreachable", launcher.ends.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void cancelledTaskEndsCancelled() throws Exception {
        Launcher launcher = new Launcher();
        long id = launcher.launchOnSwingThread(new AbstractTask<AnswerStub>(new UsageContext(Context.Test)) {
            @Override
            protected void execute() throws Exception {
                // Sleeps far longer than the five-second wait, so only cancel can end this task
                // within the test.
                Thread.sleep(60000);
            }
        });

        // The first cancel of a running task returns true. Once the task has ended, cancelling the
        // same id returns false.
        assertTrue(TaskController.getInstance().cancel(id));
        assertEquals("CANCELLED Cancelled: ", launcher.ends.poll(5, TimeUnit.SECONDS));
        assertFalse(TaskController.getInstance().cancel(id));
    }
}
