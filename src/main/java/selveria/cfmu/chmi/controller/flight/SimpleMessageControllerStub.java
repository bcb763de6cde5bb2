package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;

/**
 * The stub of a controller whose tasks hand back a message of the server to show in a window of its own.
 */
public interface SimpleMessageControllerStub {

    void displayMessage(String title, String text, SimpleMessageTypeEnum type);

    class Factory {
        public static SimpleMessageControllerStub newInstance(SimpleMessageControllerStub impl) {
            return ControllerStubFactory.newInstance(SimpleMessageControllerStub.class, impl);
        }
    }
}
