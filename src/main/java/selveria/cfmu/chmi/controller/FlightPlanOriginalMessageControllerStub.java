package selveria.cfmu.chmi.controller;

/**
 * What the task of the original message window (GetFlightPlanOriginalMessageTask) calls back; the
 * calls run on the Swing thread.
 */
public interface FlightPlanOriginalMessageControllerStub {

    /**
     * Shows the original message of the flight plan, as the server received it.
     */
    void displayOriginalMessage(String text);

    class Factory {
        public static FlightPlanOriginalMessageControllerStub newInstance(FlightPlanOriginalMessageControllerStub impl) {
            return ControllerStubFactory.newInstance(FlightPlanOriginalMessageControllerStub.class, impl);
        }
    }
}
