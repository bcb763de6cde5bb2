/*
 * The refer dialog receives two callbacks: one carries a SubmissionDetail, and the other carries a
 * list of RplMessage with two independent flags. Factory wraps an implementation through
 * ControllerStubFactory.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;

import java.util.List;

/**
 * What the tasks of the refer dialog call back.
 */
public interface ReferSubmissionControllerStub {

    void submissionReferred(SubmissionDetail newSubmission);

    /**
     * Both flags are booleans in the order invalidAppended, pendingAppended, so swapping them at a
     * call site still compiles.
     */
    void setReferredSubmission(List<RplMessage> rpls, boolean invalidAppended, boolean pendingAppended);

    class Factory {
        public static ReferSubmissionControllerStub newInstance(ReferSubmissionControllerStub impl) {
            return ControllerStubFactory.newInstance(ReferSubmissionControllerStub.class, impl);
        }
    }
}
