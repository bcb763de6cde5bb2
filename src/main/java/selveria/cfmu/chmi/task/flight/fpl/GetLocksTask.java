package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.LockManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the locks held, again at each period until cancelled, and clears the window's message.
 */
public class GetLocksTask extends AbstractTask<LockManagementControllerStub> {

    private final FPServer server;
    private final long period;

    public GetLocksTask(UsageContext context, FPServer server, long period) {
        super(context);
        this.server = server;
        this.period = period;
    }

    @Override
    protected void execute() throws Exception {
        // a refresh clears the message of an earlier action
        getControllerStub().showMessage("");
        while (!isCancelled()) {
            getControllerStub().displayLocks(FlightServer.fpl(server).getLocks());
            Thread.sleep(Math.max(period, 100L));
        }
    }
}
