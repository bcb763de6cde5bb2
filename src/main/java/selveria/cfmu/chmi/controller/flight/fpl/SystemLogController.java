package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The SystemLog controller as other classes reach it.
 */
public interface SystemLogController extends SystemLogControllerStub {
}
