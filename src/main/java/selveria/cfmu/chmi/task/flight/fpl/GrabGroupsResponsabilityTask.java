/*
 * Asks the flight plan server to give the IFPU groups to the signed-in operator, then reads the
 * groups back and shows them in the role management window.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.RoleManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Makes the signed-in operator responsible for every IFPU group.
 */
public class GrabGroupsResponsabilityTask extends AbstractTask<RoleManagementControllerStub> {

    private final FPServer server;

    public GrabGroupsResponsabilityTask(UsageContext context, FPServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.fpl(server).takeOverGroups(ProfileSupport.operator(), null);
        // The groups are re-read after the takeover, so the display shows responsibilities as the
        // server now holds them; if the takeover throws, nothing is displayed.
        getControllerStub().displayRoleData(FlightServer.fpl(server).getIfpuGroups());
    }
}
