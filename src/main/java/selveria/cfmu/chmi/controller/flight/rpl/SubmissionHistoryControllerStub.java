/*
 * Declares the one callback through which the submission history window receives a
 * SubmissionHistory, and a Factory that wraps an implementation through ControllerStubFactory
 * under this interface's type.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionHistory;

/**
 * What the task of the submission history window calls back.
 */
public interface SubmissionHistoryControllerStub {

    void displayHistory(SubmissionHistory history);

    class Factory {
        public static SubmissionHistoryControllerStub newInstance(SubmissionHistoryControllerStub impl) {
            return ControllerStubFactory.newInstance(SubmissionHistoryControllerStub.class, impl);
        }
    }
}
