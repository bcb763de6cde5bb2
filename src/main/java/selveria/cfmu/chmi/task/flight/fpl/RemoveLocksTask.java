/*
 * Releases one lock on the flight plan server, by the group id of the given lock entry and in the
 * signed-in operator's name, then re-reads the lock list for the lock window.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.LockManagementControllerStub;
import selveria.cfmu.cua.domain.flight.ifps.EfpmGroupInfo;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Releases a lock.
 */
public class RemoveLocksTask extends AbstractTask<LockManagementControllerStub> {

    private final FPServer server;
    private final EfpmGroupInfo lock;

    public RemoveLocksTask(UsageContext context, FPServer server, EfpmGroupInfo lock) {
        super(context);
        this.server = server;
        this.lock = lock;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.fpl(server).unlock(ProfileSupport.operator(), lock.getGroupId());
        // The list is re-read from the server rather than edited locally, so it shows the server's
        // current locks; if unlock throws, the list is not refreshed.
        getControllerStub().displayLocks(FlightServer.fpl(server).getLocks());
    }
}
