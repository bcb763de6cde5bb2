package selveria.cfmu.chmi.controller;

/**
 * The stub of the manual addressing window: it launches no task, so nothing is called back but
 * the life cycle its owner drives.
 */
public interface ManualAddressingControllerStub {

    class Factory {
        public static ManualAddressingControllerStub newInstance(ManualAddressingControllerStub impl) {
            return ControllerStubFactory.newInstance(ManualAddressingControllerStub.class, impl);
        }
    }
}
