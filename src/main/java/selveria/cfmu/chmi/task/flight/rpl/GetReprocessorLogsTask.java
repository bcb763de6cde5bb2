/*
 * Searches the reprocessor log with a summary used as a query pattern, capped at maxHits, and
 * shows the matches in the log controller. GetReprocessorLogDetailsTask fills the same controller
 * type with details.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.ReprocessorLogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.RplLogSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the reprocessor log entries matching the query.
 */
public class GetReprocessorLogsTask extends AbstractTask<ReprocessorLogControllerStub> {

    private final RPLServer server;
    /**
     * An RplLogSummary filled in as a search pattern, whose fields the server matches against the
     * log.
     */
    private final RplLogSummary query;
    /**
     * This upper bound on hits is handed to the server unchecked, so zero or negative values are
     * dealt with there, not here.
     */
    private final int maxHits;

    public GetReprocessorLogsTask(UsageContext context, RPLServer server, RplLogSummary query, int maxHits) {
        super(context);
        this.server = server;
        this.query = query;
        this.maxHits = maxHits;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayLogs(FlightServer.rpl(server).reprocessor().getLogs(query, maxHits));
    }
}
