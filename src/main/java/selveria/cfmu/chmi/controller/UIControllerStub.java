package selveria.cfmu.chmi.controller;

/**
 * The stub type of a UI controller whose tasks call nothing back but their status (which
 * TaskController delivers). Every AbstractUIController is one. Stub interfaces with calls of
 * their own are written like this one, with the one-line Factory (see ControllerStubFactory).
 */
public interface UIControllerStub {

    class Factory {
        public static UIControllerStub newInstance(UIControllerStub impl) {
            return ControllerStubFactory.newInstance(UIControllerStub.class, impl);
        }
    }
}
