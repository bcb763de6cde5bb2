package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the refer dialog of a submission (ReferSubmissionControllerImpl); what its tasks
 * call back is in its stub.
 */
public interface ReferSubmissionController extends ReferSubmissionControllerStub {
}
