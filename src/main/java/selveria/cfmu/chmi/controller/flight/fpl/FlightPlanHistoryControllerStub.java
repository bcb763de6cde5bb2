package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.ifps.FplHistory;

/**
 * What the tasks of the FlightPlanHistoryControllerImpl call back; the calls run on the Swing thread.
 */
public interface FlightPlanHistoryControllerStub {

    void displayFPHistory(FplHistory fplHistory);

    class Factory {
        public static FlightPlanHistoryControllerStub newInstance(FlightPlanHistoryControllerStub impl) {
            return ControllerStubFactory.newInstance(FlightPlanHistoryControllerStub.class, impl);
        }
    }
}
