/*
 * Checks that a stub made by ControllerStubFactory.newInstance runs calls on the Swing event
 * dispatch thread when they come from another thread. The test thread calls both methods: ask
 * answers whether it ran on that thread, and tell is checked through a latch it counts down,
 * waited on for up to five seconds.
 */
package selveria.cfmu.chmi.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ControllerStubFactoryTest {

    public interface ProbeStub {
        void tell(String text);

        boolean ask();
    }

    static class Probe implements ProbeStub {
        final CountDownLatch told = new CountDownLatch(1);
        /**
         * Volatile because the Swing thread writes it and the test thread reads it after the latch
         * opens.
         */
        volatile boolean toldOnSwingThread;

        public void tell(String text) {
            toldOnSwingThread = SwingUtilities.isEventDispatchThread();
            told.countDown();
        }

        public boolean ask() {
            return SwingUtilities.isEventDispatchThread();
        }
    }

    @Test
    public void callsFromOtherThreadsRunOnTheSwingThread() throws Exception {
        Probe probe = new Probe();
        ProbeStub stub = ControllerStubFactory.newInstance(ProbeStub.class, probe);

        stub.tell("hello");
        assertTrue(stub.ask());

        assertTrue(probe.told.await(5, TimeUnit.SECONDS));
        assertEquals(true, probe.toldOnSwingThread);
    }
}
