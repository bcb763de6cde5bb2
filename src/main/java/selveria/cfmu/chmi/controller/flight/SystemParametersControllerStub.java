package selveria.cfmu.chmi.controller.flight;

import java.util.List;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.shared.SysParam;

/**
 * What the tasks of the SystemParametersControllerImpl call back (on the Swing thread).
 */
public interface SystemParametersControllerStub {

    void displayParameters(List<SysParam> sysParams);

    class Factory {
        public static SystemParametersControllerStub newInstance(SystemParametersControllerStub impl) {
            return ControllerStubFactory.newInstance(SystemParametersControllerStub.class, impl);
        }
    }
}
