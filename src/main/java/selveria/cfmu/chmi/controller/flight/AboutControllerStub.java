package selveria.cfmu.chmi.controller.flight;

import java.util.List;

import selveria.cfmu.chmi.controller.ControllerStubFactory;

/**
 * What the tasks of the AboutControllerImpl call back (on the Swing thread).
 */
public interface AboutControllerStub {

    void displaySysInfo(List<String> localInfo, List<String> remoteInfo);

    class Factory {
        public static AboutControllerStub newInstance(AboutControllerStub impl) {
            return ControllerStubFactory.newInstance(AboutControllerStub.class, impl);
        }
    }
}
