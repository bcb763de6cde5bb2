/*
 * Deletes the given executed bulk runs on the RPL server and then gives the controller the
 * executed runs that remain.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.BulkExecutedRun;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Deletes executed bulk runs and shows those left.
 */
public class DeleteBulkExecutedRunsTask extends AbstractTask<BulkOutputControllerStub> {

    private final RPLServer server;
    private final List<BulkExecutedRun> runs;

    public DeleteBulkExecutedRunsTask(UsageContext context, RPLServer server, List<BulkExecutedRun> runs) {
        super(context);
        this.server = server;
        this.runs = runs;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        rpl.bulk().deleteExecutedRuns(runs);
        // The executed runs are reread after the delete, so the controller shows the server's
        // list. If the delete throws, the controller's list is left unchanged.
        getControllerStub().setExecutedRuns(rpl.bulk().getExecutedRuns());
    }
}
