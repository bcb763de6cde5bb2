/*
 * A one-shot read: execute asks the flight plan server for its IFPU groups and hands the result
 * straight to the role management controller stub, with no filtering or copying.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.RoleManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Fetches the IFPU groups and who is responsible for each.
 */
public class GetRoleInfoTask extends AbstractTask<RoleManagementControllerStub> {

    private final FPServer server;

    public GetRoleInfoTask(UsageContext context, FPServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayRoleData(FlightServer.fpl(server).getIfpuGroups());
    }
}
