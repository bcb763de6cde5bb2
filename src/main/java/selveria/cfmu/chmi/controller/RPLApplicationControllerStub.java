package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;

/**
 * What the tasks of an RPL application call back: the FTP parameters of its server.
 */
public interface RPLApplicationControllerStub {

    void setServerContext(UsageContext context, FtpParameter ftpParameter);

    class Factory {
        public static RPLApplicationControllerStub newInstance(RPLApplicationControllerStub impl) {
            return ControllerStubFactory.newInstance(RPLApplicationControllerStub.class, impl);
        }
    }
}
