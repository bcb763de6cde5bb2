/*
 * Asks the flight plan server to release the inactive locks in the signed-in operator's name, then
 * re-reads and displays the lock list and reports how many locks were released.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.LockManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Releases the locks held too long (inactive).
 */
public class RemoveInactiveLocksTask extends AbstractTask<LockManagementControllerStub> {

    private final FPServer server;

    public RemoveInactiveLocksTask(UsageContext context, FPServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        int removed = FlightServer.fpl(server).removeInactiveLocks(ProfileSupport.operator());
        getControllerStub().displayLocks(FlightServer.fpl(server).getLocks());
        // The message uses the count the server returned, so 3 gives "3 Inactive Lock(s)
        // Removed."; it is shown after the refreshed list.
        getControllerStub().showMessage(removed + " Inactive Lock(s) Removed.");
    }
}
