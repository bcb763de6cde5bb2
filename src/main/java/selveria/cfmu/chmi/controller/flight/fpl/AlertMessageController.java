package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The AlertMessage controller as other classes reach it.
 */
public interface AlertMessageController extends AlertMessageControllerStub {
}
