/*
 * The RPL statistics window receives a list of RfpdStat and a map from each RfpdStat to flight
 * plan text through two callbacks. Factory wraps an implementation through ControllerStubFactory.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.RfpdStat;

import java.util.List;
import java.util.Map;

/**
 * What the tasks of the RPL statistics window call back.
 */
public interface RplStatisticsControllerStub {

    void displayStats(List<RfpdStat> list);

    void displayFlightPlanData(Map<RfpdStat, String> flightPlanDataByStat);

    class Factory {
        public static RplStatisticsControllerStub newInstance(RplStatisticsControllerStub impl) {
            return ControllerStubFactory.newInstance(RplStatisticsControllerStub.class, impl);
        }
    }
}
