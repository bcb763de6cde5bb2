package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the RPL statistics (RplStatisticsControllerImpl); what its tasks call back is in
 * its stub.
 */
public interface RplStatisticsController extends RplStatisticsControllerStub {
}
