/*
 * Declares the callbacks of the flight plan list, with displayMessage from
 * SimpleMessageControllerStub. They show results of a criteria query or a plain message list, set
 * whether a plan id is transmittable, report a completed plot, inform, refresh, or requery when
 * quick. The Factory wraps an implementation through ControllerStubFactory.newInstance.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.controller.flight.SimpleMessageControllerStub;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.cua.domain.flight.ifps.GetByCriteriaReply;
import selveria.cfmu.cua.domain.flight.ifps.MessageList;

/**
 * What the tasks of the FlightPlanQueryControllerImpl call back; the calls run on the Swing thread.
 */
public interface FlightPlanQueryControllerStub extends SimpleMessageControllerStub {

    void displayQueryByCriteriaResults(GetByCriteriaReply reply);

    void displayQueryResults(MessageList messageList);

    void flightPlanTransmittable(String fplId, boolean transmittable);

    void plotCompleted(IProfileListProxy profileListProxy);

    void inform(String message);

    void refresh();

    void requeryIfQuick();

    class Factory {
        public static FlightPlanQueryControllerStub newInstance(FlightPlanQueryControllerStub impl) {
            return ControllerStubFactory.newInstance(FlightPlanQueryControllerStub.class, impl);
        }
    }
}
