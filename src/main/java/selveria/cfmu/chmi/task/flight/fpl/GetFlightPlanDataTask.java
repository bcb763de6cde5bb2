/*
 * Fetches one flight plan's text from the FP server in the requested form and passes it, together
 * with that format, to the data controller so the display can tell which form it received.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.FlightPlanDataControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.FplServer;

/**
 * Asks the server for the data of a flight plan: as an ICAO message (ICAOMESSAGE), or its text as
 * kept (NONE).
 */
public class GetFlightPlanDataTask extends AbstractTask<FlightPlanDataControllerStub> {

    private final FPServer server;
    private final MessageSummary summary;
    private final FlightPlanFormat format;

    public GetFlightPlanDataTask(UsageContext context, FPServer server, MessageSummary summary, FlightPlanFormat format) {
        super(context);
        this.server = server;
        this.summary = summary;
        this.format = format;
    }

    @Override
    protected void execute() throws Exception {
        FplServer fpl = FlightServer.fpl(server);
        String id = FlightUtil.getMessageId(summary);
        // Only ICAOMESSAGE uses getFplText; every other format value, not just NONE, falls through
        // to getText.
        String text = format == FlightPlanFormat.ICAOMESSAGE ? fpl.getFplText(id) : fpl.getText(id);
        getControllerStub().displayFlightPlanData(text, format);
    }
}
