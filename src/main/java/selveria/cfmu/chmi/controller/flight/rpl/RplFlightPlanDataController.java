package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the flight plan data of RPLs (RplFlightPlanDataControllerImpl); what its tasks
 * call back is in its stub.
 */
public interface RplFlightPlanDataController extends RplFlightPlanDataControllerStub {
}
