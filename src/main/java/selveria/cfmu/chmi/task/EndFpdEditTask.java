package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Ends the edition of a flight plan (by its IFPL id): its lock is released.
 */
public class EndFpdEditTask extends AbstractTask<Object> {

    private final String fpdKey;
    private final FPServer server;

    public EndFpdEditTask(UsageContext context, String fpdKey, FPServer server) {
        super(context);
        this.fpdKey = fpdKey;
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.fpl(server).unlock(ProfileSupport.operator(), fpdKey);
    }
}
