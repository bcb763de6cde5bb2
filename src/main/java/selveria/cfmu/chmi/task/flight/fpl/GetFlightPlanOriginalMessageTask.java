/*
 * Fetches, from the chosen FP server, the original message for an id given as a plain string. It
 * passes the message unchanged to the original-message controller; unlike the summary-based tasks,
 * no id is derived here.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.FlightPlanOriginalMessageControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Asks the server for the original message of a flight plan (as it was received).
 */
public class GetFlightPlanOriginalMessageTask extends AbstractTask<FlightPlanOriginalMessageControllerStub> {

    private final FPServer server;
    private final String messageId;

    public GetFlightPlanOriginalMessageTask(UsageContext context, FPServer server, String messageId) {
        super(context);
        this.server = server;
        this.messageId = messageId;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayOriginalMessage(FlightServer.fpl(server).getOriginalMessage(messageId));
    }
}
