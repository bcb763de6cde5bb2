package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.controller.UIControllerStub;

/**
 * The stub of the alert sender: its task (SendAlertTask) reports only its status.
 */
public interface AlertSenderControllerStub extends UIControllerStub {

    class Factory {
        public static AlertSenderControllerStub newInstance(AlertSenderControllerStub impl) {
            return ControllerStubFactory.newInstance(AlertSenderControllerStub.class, impl);
        }
    }
}
