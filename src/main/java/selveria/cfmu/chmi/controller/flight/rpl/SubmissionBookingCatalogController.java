package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the submission catalog (SubmissionBookingCatalogControllerImpl); what its tasks
 * call back is in its stub.
 */
public interface SubmissionBookingCatalogController extends SubmissionBookingCatalogControllerStub {
}
