package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.ifps.EfpmGroupInfo;

import java.util.List;

/**
 * What the tasks of the LockManagementControllerImpl call back; the calls run on the Swing thread.
 */
public interface LockManagementControllerStub {

    void displayLocks(List<EfpmGroupInfo> locks);

    /**
     * Shows the message in the Locks Management frame (its successful tasks end with no message).
     */
    void showMessage(String message);

    class Factory {
        public static LockManagementControllerStub newInstance(LockManagementControllerStub impl) {
            return ControllerStubFactory.newInstance(LockManagementControllerStub.class, impl);
        }
    }
}
