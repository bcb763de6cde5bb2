/*
 * Turns a list of reprocessor log summaries into their full log details and shows them in the
 * reprocessor log controller. GetReprocessorLogsTask feeds the same controller type with the
 * summaries themselves.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.ReprocessorLogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.RplLogSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the details of reprocessor log entries.
 */
public class GetReprocessorLogDetailsTask extends AbstractTask<ReprocessorLogControllerStub> {

    private final RPLServer server;
    /**
     * These are the summaries to expand, and the whole list goes to the server in one call rather
     * than one call per entry.
     */
    private final List<RplLogSummary> summaries;

    public GetReprocessorLogDetailsTask(UsageContext context, RPLServer server,
        List<RplLogSummary> summaries) {
        super(context);
        this.server = server;
        this.summaries = summaries;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayLogDetails(FlightServer.rpl(server).reprocessor().getLogDetails(summaries));
    }
}
