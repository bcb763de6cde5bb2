package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The RoleManagement controller as other classes reach it.
 */
public interface RoleManagementController extends RoleManagementControllerStub {
}
