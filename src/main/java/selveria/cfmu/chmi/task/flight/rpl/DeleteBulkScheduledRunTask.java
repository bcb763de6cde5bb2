/*
 * Deletes the given scheduled bulk runs on the RPL server and then gives the controller the
 * scheduled runs that remain.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.BulkScheduledRun;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Deletes scheduled bulk runs and shows those left.
 */
public class DeleteBulkScheduledRunTask extends AbstractTask<BulkOutputControllerStub> {

    private final RPLServer server;
    private final List<BulkScheduledRun> runs;

    public DeleteBulkScheduledRunTask(UsageContext context, RPLServer server, List<BulkScheduledRun> runs) {
        super(context);
        this.server = server;
        this.runs = runs;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        rpl.bulk().deleteScheduledRuns(runs);
        // The scheduled runs are reread after the delete, so the controller shows the server's
        // list. If the delete throws, the controller's list is left unchanged.
        getControllerStub().setScheduledRuns(rpl.bulk().getScheduledRuns());
    }
}
