/*
 * Makes the signed-in operator take over a list of IFPU groups on an FPL server in one call, then
 * reloads all groups from the server and shows them.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.fpl.RoleManagementControllerStub;
import selveria.cfmu.cua.domain.flight.ifps.IfpuGroup;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Makes the signed-in operator responsible for the IFPU groups.
 */
public class ChangeGroupsResponsabilityTask extends AbstractTask<RoleManagementControllerStub> {

    private final FPServer server;
    private final List<IfpuGroup> groups;

    public ChangeGroupsResponsabilityTask(UsageContext context, FPServer server, List<IfpuGroup> groups) {
        super(context);
        this.server = server;
        // Copied, so the groups taken over are the ones given when the task was made.
        this.groups = new ArrayList<IfpuGroup>(groups);
    }

    @Override
    protected void execute() throws Exception {
        // The server takes designators, one per group, in the list's order.
        List<String> designators = new ArrayList<String>();
        for (IfpuGroup group : groups) {
            designators.add(group.getDesignator());
        }
        FlightServer.fpl(server).takeOverGroups(ProfileSupport.operator(), designators);
        // The groups are re-read after the takeover, so the display reflects the server's state;
        // the re-read does not happen if takeOverGroups throws.
        getControllerStub().displayRoleData(FlightServer.fpl(server).getIfpuGroups());
    }
}
