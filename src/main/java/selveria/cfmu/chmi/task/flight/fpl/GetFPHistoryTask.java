/*
 * Fetches, from the chosen FP server, the history of the message a summary stands for, keyed by
 * the summary's message id. The history is passed unchanged to the history controller to display.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanHistoryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Fetches the history of a flight plan: each message and state it went through.
 */
public class GetFPHistoryTask extends AbstractTask<FlightPlanHistoryControllerStub> {

    private final FPServer server;
    private final MessageSummary summary;

    public GetFPHistoryTask(UsageContext context, FPServer server, MessageSummary summary) {
        super(context);
        this.server = server;
        this.summary = summary;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayFPHistory(FlightServer.fpl(server).getHistory(FlightUtil.getMessageId(summary)));
    }
}
