package selveria.cfmu.chmi.controller.flight;

/**
 * The MessageSender controller as other classes reach it.
 */
public interface MessageSenderController extends MessageSenderControllerStub {
}
