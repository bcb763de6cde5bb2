/*
 * Declares the one callback through which the AORO warnings catalog receives a list of
 * AoroWarning, and a Factory that hands an implementation to ControllerStubFactory under this
 * interface's type.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.AoroWarning;

import java.util.List;

/**
 * What the tasks of the AORO warnings catalog call back.
 */
public interface AoroWarningsControllerStub {

    void displayWarnings(List<AoroWarning> aoroWarnings);

    class Factory {
        public static AoroWarningsControllerStub newInstance(AoroWarningsControllerStub impl) {
            return ControllerStubFactory.newInstance(AoroWarningsControllerStub.class, impl);
        }
    }
}
