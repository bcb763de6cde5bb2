package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the history of a submission (SubmissionHistoryControllerImpl); what its tasks call
 * back is in its stub.
 */
public interface SubmissionHistoryController extends SubmissionHistoryControllerStub {
}
