/*
 * The RPL associations window receives association results and a submission through two callbacks.
 * Factory wraps an implementation through ControllerStubFactory under this interface's type.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.AssociateResult;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;

import java.util.List;

/**
 * What the tasks of the RPL associations window call back.
 */
public interface RplAssociationControllerStub {

    /**
     * A single corresponding result arrives apart from the list of associating results, so both
     * kinds come in one call.
     */
    void displayAssociations(AssociateResult corresponding, List<AssociateResult> associating);

    void displayOriginalSubmission(SubmissionDetail submissionDetail);

    class Factory {
        public static RplAssociationControllerStub newInstance(RplAssociationControllerStub impl) {
            return ControllerStubFactory.newInstance(RplAssociationControllerStub.class, impl);
        }
    }
}
