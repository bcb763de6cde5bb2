package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the history of an RPL (RplHistoryControllerImpl); what its tasks call back is in
 * its stub.
 */
public interface RplHistoryController extends RplHistoryControllerStub {
}
