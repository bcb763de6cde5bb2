/*
 * Reads the bulk runs already executed from the RPL server's bulk service and stores them in the
 * bulk output controller.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the executed bulk runs.
 */
public class QueryBulkExecutedRunsTask extends AbstractTask<BulkOutputControllerStub> {

    private final RPLServer server;

    public QueryBulkExecutedRunsTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        // QueryBulkScheduledRunTask calls setScheduledRuns on the same controller type, and this
        // task calls setExecutedRuns.
        getControllerStub().setExecutedRuns(FlightServer.rpl(server).bulk().getExecutedRuns());
    }
}
