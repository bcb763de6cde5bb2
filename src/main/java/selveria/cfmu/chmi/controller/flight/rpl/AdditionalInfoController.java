package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of a submission's additional info (AdditionalInfoControllerImpl); what its tasks call
 * back is in its stub.
 */
public interface AdditionalInfoController extends AdditionalInfoControllerStub {
}
