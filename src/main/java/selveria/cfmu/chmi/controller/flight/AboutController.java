package selveria.cfmu.chmi.controller.flight;

/**
 * What other classes call on the AboutControllerImpl.
 */
public interface AboutController extends AboutControllerStub {
}
