/*
 * Fetches, for each selected statistics row, the flight plan data of its RPL in the chosen format
 * and hands the map from row to text to the statistics controller. It makes one server call per
 * row.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import selveria.cfmu.chmi.controller.flight.rpl.RplStatisticsControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.RfpdStat;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Shows the flight plan data of the RPLs of statistics rows, in the format.
 */
public class GetRplStatisticsFlightPlanDataTask extends AbstractTask<RplStatisticsControllerStub> {

    private final RPLServer server;
    private final List<RfpdStat> stats;
    private final RplFormat format;

    public GetRplStatisticsFlightPlanDataTask(UsageContext context, RPLServer server, List<RfpdStat> stats,
        RplFormat format) {
        super(context);
        this.server = server;
        this.stats = stats;
        this.format = format;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        // A LinkedHashMap keeps the entries in the order of stats. Rows that are equal under
        // RfpdStat.equals collapse to one entry, and the later row's text replaces the earlier
        // one.
        Map<RfpdStat, String> data = new LinkedHashMap<RfpdStat, String>();
        for (RfpdStat stat : stats) {
            // A server exception on any row ends the task with nothing displayed, because the map
            // is only handed over after the loop.
            data.put(stat, rpl.getFlightPlanData(stat.getKey(), format));
        }
        getControllerStub().displayFlightPlanData(data);
    }
}
