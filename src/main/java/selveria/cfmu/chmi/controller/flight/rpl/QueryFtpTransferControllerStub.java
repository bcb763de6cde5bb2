package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.controller.flight.FtpTransferControllerStub;

import java.util.List;

/**
 * What the tasks of a remote directory's file list call back, besides the FTP transfer's calls.
 */
public interface QueryFtpTransferControllerStub extends FtpTransferControllerStub {

    void displayFileList(List<String> files);

    class Factory {
        public static QueryFtpTransferControllerStub newInstance(QueryFtpTransferControllerStub impl) {
            return ControllerStubFactory.newInstance(QueryFtpTransferControllerStub.class, impl);
        }
    }
}
