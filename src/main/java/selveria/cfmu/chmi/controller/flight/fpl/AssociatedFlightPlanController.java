package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The AssociatedFlightPlan controller as other classes reach it.
 */
public interface AssociatedFlightPlanController extends AssociatedFlightPlanControllerStub {
}
