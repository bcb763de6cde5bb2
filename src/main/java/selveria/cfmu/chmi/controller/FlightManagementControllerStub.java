package selveria.cfmu.chmi.controller;

import selveria.cfmu.cua.domain.flight.ifps.CheckReply;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;

/**
 * What the task of the flight management window (CheckFlightManagementMessageTask) calls back; the
 * calls run on the Swing thread.
 */
public interface FlightManagementControllerStub {

    /**
     * Shows the server's check of the message of a page.
     *
     * @param applied the message as the server keeps it once processed; null when not processed
     */
    void messageChecked(String pageKey, CheckReply reply, MessageDetail applied);

    class Factory {
        public static FlightManagementControllerStub newInstance(FlightManagementControllerStub impl) {
            return ControllerStubFactory.newInstance(FlightManagementControllerStub.class, impl);
        }
    }
}
