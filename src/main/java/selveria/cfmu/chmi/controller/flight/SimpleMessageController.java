package selveria.cfmu.chmi.controller.flight;

/**
 * The SimpleMessage controller as other classes reach it.
 */
public interface SimpleMessageController extends SimpleMessageControllerStub {
}
