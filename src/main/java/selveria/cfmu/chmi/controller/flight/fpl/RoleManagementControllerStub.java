package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.ifps.IfpuGroup;

import java.util.List;

/**
 * What the tasks of the RoleManagementControllerImpl call back; the calls run on the Swing thread.
 */
public interface RoleManagementControllerStub {

    void displayRoleData(List<IfpuGroup> groups);

    class Factory {
        public static RoleManagementControllerStub newInstance(RoleManagementControllerStub impl) {
            return ControllerStubFactory.newInstance(RoleManagementControllerStub.class, impl);
        }
    }
}
