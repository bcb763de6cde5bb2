package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;

/**
 * What the tasks of the FlightAo4dProfileControllerImpl call back; the calls run on the Swing thread.
 */
public interface FlightAo4dProfileControllerStub {

    void displayAo4dProfile(String ao4dProfile);

    class Factory {
        public static FlightAo4dProfileControllerStub newInstance(FlightAo4dProfileControllerStub impl) {
            return ControllerStubFactory.newInstance(FlightAo4dProfileControllerStub.class, impl);
        }
    }
}
