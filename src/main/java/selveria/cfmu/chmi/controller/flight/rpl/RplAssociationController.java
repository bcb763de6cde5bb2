package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the associations of an RPL (RplAssociationControllerImpl); what its tasks call
 * back is in its stub.
 */
public interface RplAssociationController extends RplAssociationControllerStub {
}
