/*
 * Adds one scheduled run to the bulk output processor on the RPL server, then gives the controller
 * the scheduled runs read back from the server.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.BulkScheduledRun;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Schedules a bulk output run and shows the scheduled runs.
 */
public class AddBulkScheduledRunTask extends AbstractTask<BulkOutputControllerStub> {

    private final RPLServer server;
    private final BulkScheduledRun run;

    public AddBulkScheduledRunTask(UsageContext context, RPLServer server, BulkScheduledRun run) {
        super(context);
        this.server = server;
        this.run = run;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        rpl.bulk().addScheduledRun(run);
        // The list is reread after the add, so the controller shows the server's list, including
        // the new run, rather than a list edited locally.
        getControllerStub().setScheduledRuns(rpl.bulk().getScheduledRuns());
    }
}
