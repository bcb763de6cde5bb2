package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The FlightPlanEdition controller as other classes reach it.
 */
public interface FlightPlanEditionController extends FlightPlanEditionControllerStub {
}
