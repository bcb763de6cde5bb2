package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the AORO warnings catalog (AoroWarningsControllerImpl); what its tasks call back
 * is in its stub.
 */
public interface AoroWarningsController extends AoroWarningsControllerStub {
}
