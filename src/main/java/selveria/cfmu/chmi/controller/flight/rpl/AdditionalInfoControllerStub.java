package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;

/**
 * What the tasks of the additional info editor call back: the info was saved, or the submission
 * unlocked.
 */
public interface AdditionalInfoControllerStub {

    void close();

    class Factory {
        public static AdditionalInfoControllerStub newInstance(AdditionalInfoControllerStub impl) {
            return ControllerStubFactory.newInstance(AdditionalInfoControllerStub.class, impl);
        }
    }
}
