package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The LockManagement controller as other classes reach it.
 */
public interface LockManagementController extends LockManagementControllerStub {
}
