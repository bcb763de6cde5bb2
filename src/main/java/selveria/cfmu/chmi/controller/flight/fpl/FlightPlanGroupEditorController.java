package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The FlightPlanGroupEditor controller as other classes reach it.
 */
public interface FlightPlanGroupEditorController extends FlightPlanGroupEditorControllerStub {
}
