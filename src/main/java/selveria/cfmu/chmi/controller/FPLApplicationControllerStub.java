package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;

/**
 * What the tasks of an FPL application (IFPS or IFPU-V) and the controllers of its windows call
 * on it; the calls run on the Swing thread. ChmiControllerImpl.getFPLApplication gives it.
 */
public interface FPLApplicationControllerStub {

    void setIfpuName(UsageContext context, String name);

    String getIfpuName(UsageContext context);

    void setInvalidCount(UsageContext context, String count);

    void setServerContext(UsageContext context, FtpParameter ftpParameter);

    void setDoingNextInvalid(UsageContext context, boolean doingNextInvalid);

    FlightAccessManager getAccessManager(UsageContext context);

    class Factory {
        public static FPLApplicationControllerStub newInstance(FPLApplicationControllerStub impl) {
            return ControllerStubFactory.newInstance(FPLApplicationControllerStub.class, impl);
        }
    }
}
