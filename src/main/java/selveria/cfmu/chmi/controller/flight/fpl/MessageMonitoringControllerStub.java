package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringMatch;

import java.util.List;

/**
 * What the tasks of the MessageMonitoringControllerImpl call back; the calls run on the Swing thread.
 */
public interface MessageMonitoringControllerStub {

    void displayMonitorMatchCatalogueData(List<MonitoringMatch> data);

    class Factory {
        public static MessageMonitoringControllerStub newInstance(MessageMonitoringControllerStub impl) {
            return ControllerStubFactory.newInstance(MessageMonitoringControllerStub.class, impl);
        }
    }
}
