package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The RPL manager (RplManagerControllerImpl): it opens the RPL windows that others chain to; the
 * RPL windows reach it through its stub.
 */
public interface RplManagerController extends RplManagerControllerStub {
}
