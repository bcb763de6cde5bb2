package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The AlertSender controller as other classes reach it.
 */
public interface AlertSenderController extends AlertSenderControllerStub {
}
