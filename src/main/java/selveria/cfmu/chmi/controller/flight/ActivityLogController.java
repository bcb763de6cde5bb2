package selveria.cfmu.chmi.controller.flight;

/**
 * What other classes call on the ActivityLogControllerImpl.
 */
public interface ActivityLogController extends ActivityLogControllerStub {
}
