/*
 * Declares two display callbacks, one for activity log entries and one for the list of operators.
 * Its Factory hands an implementation to ControllerStubFactory.newInstance under this interface
 * type and returns the result.
 */
package selveria.cfmu.chmi.controller.flight;

import java.util.List;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogInfo;
import selveria.cfmu.cua.domain.flight.shared.Operator;

/**
 * What the tasks of the ActivityLogControllerImpl call back (on the Swing thread).
 */
public interface ActivityLogControllerStub {

    void displayActivityLog(List<ActivityLogInfo> logs);

    void displayOperatorsList(List<Operator> operators);

    class Factory {
        public static ActivityLogControllerStub newInstance(ActivityLogControllerStub impl) {
            return ControllerStubFactory.newInstance(ActivityLogControllerStub.class, impl);
        }
    }
}
