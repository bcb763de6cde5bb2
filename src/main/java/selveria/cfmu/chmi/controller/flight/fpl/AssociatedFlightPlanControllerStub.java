package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.controller.flight.SimpleMessageControllerStub;
import selveria.cfmu.chmi.model.map.IProfileListProxy;

/**
 * What the tasks of the AssociatedFlightPlanControllerImpl call back; the calls run on the Swing thread.
 */
public interface AssociatedFlightPlanControllerStub extends SimpleMessageControllerStub {

    void plotCompleted(IProfileListProxy profileList);

    class Factory {
        public static AssociatedFlightPlanControllerStub newInstance(AssociatedFlightPlanControllerStub impl) {
            return ControllerStubFactory.newInstance(AssociatedFlightPlanControllerStub.class, impl);
        }
    }
}
