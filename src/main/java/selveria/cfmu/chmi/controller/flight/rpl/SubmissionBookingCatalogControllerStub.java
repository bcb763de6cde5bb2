/*
 * Gathers the callbacks of the submission catalog's tasks: result lists, additional info to edit,
 * a detail to open in the editor, submissions to replace, lock changes and deletions. Factory
 * wraps an implementation through ControllerStubFactory.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;

import java.util.List;

/**
 * What the tasks of the submission catalog call back.
 */
public interface SubmissionBookingCatalogControllerStub {

    void displayResults(List<SubmissionSummary> submissions);

    void editAdditionalInfo(SubmissionSummary summary, String additionalInfo);

    void launchEditor(SubmissionDetail detail);

    void replaceSubmissions(List<SubmissionSummary> toReplace, List<SubmissionSummary> replacement);

    /**
     * This is the only member that returns a value: it takes no argument and hands a String back
     * to its caller.
     */
    String selectFile();

    /**
     * Like submissionDeleted, it identifies the submission by its fdoIdentification string; locked
     * and select are independent flags.
     */
    void setLocked(String fdoIdentification, boolean locked, boolean select);

    void submissionDeleted(String fdoIdentification);

    class Factory {
        public static SubmissionBookingCatalogControllerStub newInstance(SubmissionBookingCatalogControllerStub impl) {
            return ControllerStubFactory.newInstance(SubmissionBookingCatalogControllerStub.class, impl);
        }
    }
}
