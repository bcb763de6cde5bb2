package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;

/**
 * What the task of the RPL flight plan data window calls back.
 */
public interface RplFlightPlanDataControllerStub {

    void displayRplText(String text, RplFormat queryFormat);

    class Factory {
        public static RplFlightPlanDataControllerStub newInstance(RplFlightPlanDataControllerStub impl) {
            return ControllerStubFactory.newInstance(RplFlightPlanDataControllerStub.class, impl);
        }
    }
}
