package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the reprocessor log (ReprocessorLogControllerImpl); what its tasks call back is in
 * its stub.
 */
public interface ReprocessorLogController extends ReprocessorLogControllerStub {
}
