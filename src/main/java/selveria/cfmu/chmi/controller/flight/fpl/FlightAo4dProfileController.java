package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The FlightAo4dProfile controller as other classes reach it.
 */
public interface FlightAo4dProfileController extends FlightAo4dProfileControllerStub {
}
