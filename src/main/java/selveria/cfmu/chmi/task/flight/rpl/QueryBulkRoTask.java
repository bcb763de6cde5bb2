/*
 * Fetches the ROs of one executed bulk run and passes them to the bulk output controller as two
 * lists, taken from the first two entries of the server's result.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.BulkExecutedRun;
import selveria.cfmu.cua.domain.flight.rpl.BulkRO;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the ROs of an executed bulk run.
 */
public class QueryBulkRoTask extends AbstractTask<BulkOutputControllerStub> {

    private final RPLServer server;
    private final BulkExecutedRun run;

    public QueryBulkRoTask(UsageContext context, RPLServer server, BulkExecutedRun run) {
        super(context);
        this.server = server;
        this.run = run;
    }

    @Override
    protected void execute() throws Exception {
        List<List<BulkRO>> ros = FlightServer.rpl(server).bulk().getROs(run);
        // The outer list needs at least two entries, or get(1) throws IndexOutOfBoundsException,
        // and any entries past the second are ignored. Which ROs fall into which list depends only
        // on the server's order.
        getControllerStub().setROs(ros.get(0), ros.get(1));
    }
}
