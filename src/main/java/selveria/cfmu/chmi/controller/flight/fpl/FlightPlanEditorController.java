package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The FlightPlanEditor controller as other classes reach it.
 */
public interface FlightPlanEditorController extends FlightPlanEditorControllerStub {
}
