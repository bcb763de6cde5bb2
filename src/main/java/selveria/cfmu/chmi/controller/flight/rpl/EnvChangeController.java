package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the environment changes (EnvChangeControllerImpl); what its tasks call back is in
 * its stub.
 */
public interface EnvChangeController extends EnvChangeControllerStub {
}
