/*
 * Drives the controller life cycle on the Swing thread with small subclasses: a Child whose
 * shutdown preparation answers a chosen status, a Parent that records its child's state changes,
 * and a Recorder that logs procedure results and state transitions into one list. The tests check
 * the order of states and notifications through start, prepareShutdown and shutdown. They also
 * check that a refusal on either side leaves both controllers running, and that a start reported
 * as cancelled disposes the controller.
 */
package selveria.cfmu.chmi.controller;

import static org.junit.Assert.assertEquals;

import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.ProcedureStatus;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ControllerLifeCycleTest {

    /** A child whose shutdown preparation reports the status it is given. */
    static class Child extends AbstractController<Object> {
        /**
         * SUCCESS by default; a test sets CANCELLED to make the child refuse to shut down.
         */
        ProcedureStatus shutdownAnswer = ProcedureStatus.SUCCESS;

        @Override
        protected void doPrepareSelfShutdown() {
            // The answer is given within the call, and the tests assert right after
            // prepareShutdown returns, relying on that.
            notifyShutdownStatus(shutdownAnswer);
        }

        @Override
        protected void stateChanged(ControllerState previousState, ControllerState newState) {
        }

        @Override
        public String getName() {
            return "child";
        }
    }

    static class Parent extends AbstractComposedController<Object, Child> {
        /**
         * Entries take the form "PREVIOUS>NEW", the same format Recorder uses, so both lists
         * compare as strings.
         */
        final List<String> childChanges = new ArrayList<String>();

        @Override
        protected void processChildControllerStateChange(Child controller, ControllerState previousState, ControllerState newState) {
            childChanges.add(previousState + ">" + newState);
        }

        @Override
        protected void stateChanged(ControllerState previousState, ControllerState newState) {
        }

        @Override
        public String getName() {
            return "parent";
        }
    }

    /**
     * Implements both listener interfaces so that one ordered list shows how procedure results
     * interleave with state changes.
     */
    static class Recorder implements IProcedureStatusListener, IControllerStateListener<Controller> {
        final List<String> heard = new ArrayList<String>();

        public void procedureCompleted(ProcedureStatus status) {
            heard.add(status.name());
        }

        public void stateChanged(Controller controller, ControllerState previousState, ControllerState newState) {
            heard.add(previousState + ">" + newState);
        }

        public void propertyChanged(Controller controller) {
        }
    }

    @Test
    public void lifeCycleReachesListenersAndParent() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Parent parent = new Parent();
                Child child = new Child();
                Recorder recorder = new Recorder();
                child.addStateListener(recorder);
                // The parent is started before the child is registered; the child is still NEW
                // then, so its NEW>RUNNING still reaches the parent.
                parent.start(null);
                parent.registerChildController(child);

                child.start(recorder);
                child.prepareShutdown(recorder);
                child.shutdown();

                assertEquals(ControllerState.DISPOSED, child.getState());
                // Each result follows the transition it causes: start gives NEW>RUNNING then
                // SUCCESS, and preparation gives RUNNING>WAITING_FOR_DISPOSAL then SUCCESS;
                // shutdown takes no listener, so only its transition is heard.
                assertEquals("[NEW>RUNNING, SUCCESS, RUNNING>WAITING_FOR_DISPOSAL, SUCCESS, WAITING_FOR_DISPOSAL>DISPOSED]",
                        recorder.heard.toString());
                // The parent sees the same three transitions, without the procedure results.
                assertEquals("[NEW>RUNNING, RUNNING>WAITING_FOR_DISPOSAL, WAITING_FOR_DISPOSAL>DISPOSED]",
                        parent.childChanges.toString());
            }
        });
    }

    @Test
    public void refusedChildShutdownCancelsTheParentsAndBothRunAgain() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Parent parent = new Parent();
                Child child = new Child();
                child.shutdownAnswer = ProcedureStatus.CANCELLED;
                // Here the child is registered before either controller starts, the reverse of the
                // first test.
                parent.registerChildController(child);
                parent.start(null);
                child.start(null);
                Recorder recorder = new Recorder();

                // The recorder is only the procedure listener here, so it hears the single result
                // of the parent's preparation and no state transitions.
                parent.prepareShutdown(recorder);

                assertEquals("[CANCELLED]", recorder.heard.toString());
                assertEquals(ControllerState.RUNNING, parent.getState());
                assertEquals(ControllerState.RUNNING, child.getState());
            }
        });
    }

    @Test
    public void refusedParentShutdownLetsItsPreparedChildRunAgain() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The parent refuses while its child keeps the default SUCCESS answer.
                Parent parent = new Parent() {
                    @Override
                    protected void doPrepareSelfShutdown() {
                        notifyShutdownStatus(ProcedureStatus.CANCELLED);
                    }
                };
                Child child = new Child();
                parent.registerChildController(child);
                parent.start(null);
                child.start(null);

                // Whatever the child answered, it must end RUNNING again once the parent cancels.
                parent.prepareShutdown(null);

                assertEquals(ControllerState.RUNNING, parent.getState());
                assertEquals(ControllerState.RUNNING, child.getState());
            }
        });
    }

    @Test
    public void failedStartDisposesTheController() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Child child = new Child() {
                    @Override
                    protected void doSelfStart() {
                        // Reporting CANCELLED from the start step makes the start fail.
                        notifyStartProcedureStatus(ProcedureStatus.CANCELLED);
                    }
                };
                Recorder recorder = new Recorder();
                child.start(recorder);
                assertEquals("[CANCELLED]", recorder.heard.toString());
                // A failed start goes to DISPOSED, not back to NEW; the recorder hears no
                // transition because it is passed only as the start listener.
                assertEquals(ControllerState.DISPOSED, child.getState());
            }
        });
    }
}
