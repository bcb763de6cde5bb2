package selveria.cfmu.chmi.controller;

import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;

/**
 * What the task of the flight plan data window (GetFlightPlanDataTask) calls back; the calls run
 * on the Swing thread.
 */
public interface FlightPlanDataControllerStub {

    /**
     * Shows the data of the flight plan, as the server gave it in the format.
     */
    void displayFlightPlanData(String text, FlightPlanFormat format);

    class Factory {
        public static FlightPlanDataControllerStub newInstance(FlightPlanDataControllerStub impl) {
            return ControllerStubFactory.newInstance(FlightPlanDataControllerStub.class, impl);
        }
    }
}
