package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The FlightPlanHistory controller as other classes reach it.
 */
public interface FlightPlanHistoryController extends FlightPlanHistoryControllerStub {
}
