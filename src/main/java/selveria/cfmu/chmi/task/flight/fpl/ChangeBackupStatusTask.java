/*
 * Sets or clears the signed-in operator's backup status for one IFPU group on an FPL server, then
 * reloads all IFPU groups and shows them.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.RoleManagementControllerStub;
import selveria.cfmu.cua.domain.flight.ifps.IfpuGroup;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Makes the signed-in operator backup of an IFPU group, or removes the group's backup.
 */
public class ChangeBackupStatusTask extends AbstractTask<RoleManagementControllerStub> {

    private final FPServer server;
    private final IfpuGroup group;
    private final boolean backup;

    public ChangeBackupStatusTask(UsageContext context, FPServer server, IfpuGroup group, boolean backup) {
        super(context);
        this.server = server;
        this.group = group;
        this.backup = backup;
    }

    @Override
    protected void execute() throws Exception {
        // Only the group's designator is sent, together with the backup flag as given.
        FlightServer.fpl(server).setBackup(ProfileSupport.operator(), group.getDesignator(), backup);
        // The groups are read back from the server after the change, so the display shows the
        // server's state. This read does not happen if setBackup throws.
        getControllerStub().displayRoleData(FlightServer.fpl(server).getIfpuGroups());
    }
}
