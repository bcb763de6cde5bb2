/*
 * Launches GetLocksTask with a 50 ms period against a LockWindow controller, and checks that it
 * keeps showing lock lists until cancelled. LockWindow counts displayLocks calls in an
 * AtomicInteger and queues every status other than RUNNING. The test thread can then watch the
 * count and wait for the end without extra locking. The task is launched straight through
 * TaskController.getInstance, with the window as both the controller it reports to and, through
 * its stub, the target it calls.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.fpl.LockManagementControllerStub;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.TaskController;
import selveria.cfmu.cua.domain.flight.ifps.EfpmGroupInfo;

public class GetLocksTaskTest {

    /** Counts the lock lists it is shown and records how its tasks end. */
    static class LockWindow extends AbstractUIController<LockManagementControllerStub> implements LockManagementControllerStub {
        /**
         * Atomic because the count rises on the task's side while the test thread reads it.
         */
        final AtomicInteger shown = new AtomicInteger();
        final BlockingQueue<TaskStatus> ends = new LinkedBlockingQueue<TaskStatus>();

        LockWindow() {
            // The task reaches displayLocks through this stub.
            setControllerStub(ControllerStubFactory.newInstance(LockManagementControllerStub.class, this));
        }

        public void displayLocks(List<EfpmGroupInfo> locks) {
            shown.incrementAndGet();
        }

        @Override
        protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String message) {
            if (status != TaskStatus.RUNNING) {
                ends.add(status);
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
            return "locks";
        }
    }

    @Test
    public void pollsAtItsPeriodUntilCancelled() throws Exception {
        LockWindow window = new LockWindow();
        // launch takes the task, the controller to report to, and the stub the task calls. The
        // returned id is what cancel uses later.
        long id = TaskController.getInstance().launch(
                new GetLocksTask(FlightControllerUtil.getContext(FPServer.IFPS, FplContext.LockMgt), FPServer.IFPS, 50),
                window, window.getControllerStub());
        // Waits up to five seconds for three displays, checking every 20 ms. At a 50 ms period,
        // three displays need at least 100 ms.
        long deadline = System.currentTimeMillis() + 5000;
        while (window.shown.get() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue("shown " + window.shown.get() + " times", window.shown.get() >= 3);

        // cancel must report true, and the CANCELLED status must arrive within five seconds.
        assertTrue(TaskController.getInstance().cancel(id));
        assertEquals(TaskStatus.CANCELLED, window.ends.poll(5, TimeUnit.SECONDS));
        int atCancel = window.shown.get();
        // Over the next 200 ms, four periods long, at most one more display is allowed, for a poll
        // that was already under way when cancel came.
        Thread.sleep(200);
        assertTrue(window.shown.get() <= atCancel + 1);
    }
}
