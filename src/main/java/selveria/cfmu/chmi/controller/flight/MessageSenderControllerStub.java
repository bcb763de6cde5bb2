package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.domain.flight.shared.ValidatedAddress;

import java.util.List;

/**
 * What the tasks of the MessageSenderControllerImpl call back; the calls run on the Swing thread.
 */
public interface MessageSenderControllerStub {

    void updateMessage(MessageModel message);

    void displayAddressChecks(List<ValidatedAddress> validations);

    void transmissionCompleted();

    class Factory {
        public static MessageSenderControllerStub newInstance(MessageSenderControllerStub impl) {
            return ControllerStubFactory.newInstance(MessageSenderControllerStub.class, impl);
        }
    }
}
