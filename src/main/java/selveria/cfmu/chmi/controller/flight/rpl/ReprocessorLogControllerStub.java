/*
 * The reprocessor log window receives two lists through its callbacks: RplLogSummary entries
 * through displayLogs and RplLogDetail entries through displayLogDetails. Factory wraps an
 * implementation through ControllerStubFactory under this interface's type.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.RplLogDetail;
import selveria.cfmu.cua.domain.flight.rpl.RplLogSummary;

import java.util.List;

/**
 * What the tasks of the reprocessor log call back.
 */
public interface ReprocessorLogControllerStub {

    void displayLogs(List<RplLogSummary> list);

    void displayLogDetails(List<RplLogDetail> details);

    class Factory {
        public static ReprocessorLogControllerStub newInstance(ReprocessorLogControllerStub impl) {
            return ControllerStubFactory.newInstance(ReprocessorLogControllerStub.class, impl);
        }
    }
}
