package selveria.cfmu.chmi.controller.flight;

/**
 * What other classes call on the SystemParametersControllerImpl.
 */
public interface SystemParametersController extends SystemParametersControllerStub {
}
