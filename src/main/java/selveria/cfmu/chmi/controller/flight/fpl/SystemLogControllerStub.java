package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.controller.flight.FtpTransferControllerStub;
import selveria.cfmu.cua.domain.flight.shared.AN1LogFileNames;
import selveria.cfmu.cua.domain.flight.shared.ServerLogFileNames;

/**
 * What the tasks of the SystemLogControllerImpl call back; the calls run on the Swing thread.
 */
public interface SystemLogControllerStub extends FtpTransferControllerStub {

    void displayFileList(ServerLogFileNames logFileNames, AN1LogFileNames an1FileNames);

    class Factory {
        public static SystemLogControllerStub newInstance(SystemLogControllerStub impl) {
            return ControllerStubFactory.newInstance(SystemLogControllerStub.class, impl);
        }
    }
}
