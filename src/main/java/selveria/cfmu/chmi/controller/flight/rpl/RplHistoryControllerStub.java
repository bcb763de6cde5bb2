/*
 * Declares the one callback through which the RPL history window receives its list of
 * RfpdHistoryInfo, and a Factory that wraps an implementation through ControllerStubFactory under
 * this interface's type.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.RfpdHistoryInfo;

import java.util.List;

/**
 * What the task of the RPL history window calls back.
 */
public interface RplHistoryControllerStub {

    void displayHistory(List<RfpdHistoryInfo> historyInfos);

    class Factory {
        public static RplHistoryControllerStub newInstance(RplHistoryControllerStub impl) {
            return ControllerStubFactory.newInstance(RplHistoryControllerStub.class, impl);
        }
    }
}
