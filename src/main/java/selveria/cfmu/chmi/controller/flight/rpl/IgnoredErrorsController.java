package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the ignored errors catalog (IgnoredErrorsControllerImpl); what its tasks call back
 * is in its stub.
 */
public interface IgnoredErrorsController extends IgnoredErrorsControllerStub {
}
