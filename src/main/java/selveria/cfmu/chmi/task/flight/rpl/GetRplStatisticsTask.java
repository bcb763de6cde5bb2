/*
 * Runs a statistics query on the RPL server, with an Rfpd as the search pattern and a cap of
 * maxHits, and shows the result in the statistics controller. GetRplStatisticsFlightPlanDataTask
 * fills the same controller type with flight plan data.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.RplStatisticsControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the statistics of the RPLs matching the query.
 */
public class GetRplStatisticsTask extends AbstractTask<RplStatisticsControllerStub> {

    private final RPLServer server;
    private final Rfpd query;
    /**
     * This value is passed to the server without any check here.
     */
    private final int maxHits;

    public GetRplStatisticsTask(UsageContext context, RPLServer server, Rfpd query, int maxHits) {
        super(context);
        this.server = server;
        this.query = query;
        this.maxHits = maxHits;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayStats(FlightServer.rpl(server).getStatistics(query, maxHits));
    }
}
