package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the bulk output (BulkOutputControllerImpl); what its tasks call back is in its
 * stub.
 */
public interface BulkOutputController extends BulkOutputControllerStub {
}
