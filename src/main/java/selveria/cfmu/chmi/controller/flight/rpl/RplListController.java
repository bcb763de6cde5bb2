package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the RPL (RCT) list (RplListControllerImpl); what its tasks call back is in its
 * stub.
 */
public interface RplListController extends RplListControllerStub {
}
