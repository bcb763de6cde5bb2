/*
 * Declares the one callback through which the ignored errors catalog receives its list of
 * RplIgnoredError, and a Factory that wraps an implementation through ControllerStubFactory under
 * this interface's type.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.RplIgnoredError;

import java.util.List;

/**
 * What the tasks of the ignored errors catalog call back.
 */
public interface IgnoredErrorsControllerStub {

    void displayErrors(List<RplIgnoredError> errors);

    class Factory {
        public static IgnoredErrorsControllerStub newInstance(IgnoredErrorsControllerStub impl) {
            return ControllerStubFactory.newInstance(IgnoredErrorsControllerStub.class, impl);
        }
    }
}
