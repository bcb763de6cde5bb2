package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.ifps.ErrorDescription;

import java.util.List;

/**
 * What the tasks of the ErrorCatalogControllerImpl call back; the calls run on the Swing thread.
 */
public interface ErrorCatalogControllerStub {

    void displayRejectionData(List<ErrorDescription> rejections);

    void displayGlobalRejectionsData(List<String> data);

    class Factory {
        public static ErrorCatalogControllerStub newInstance(ErrorCatalogControllerStub impl) {
            return ControllerStubFactory.newInstance(ErrorCatalogControllerStub.class, impl);
        }
    }
}
