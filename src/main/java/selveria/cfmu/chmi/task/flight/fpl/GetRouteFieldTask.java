/*
 * Asks the flight plan server for the route field of a message text and sets that field in the
 * flight plan editor through its controller stub.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Fills the editor's route field with the route (field 15) of the message.
 */
public class GetRouteFieldTask extends AbstractTask<FlightPlanEditorControllerStub> {

    private final FPServer server;
    private final String text;

    public GetRouteFieldTask(UsageContext context, FPServer server, MessageSummary summary, String text) {
        super(context);
        this.server = server;
        // This text is what is sent to the server for the route to be taken from.
        this.text = text;
    }

    @Override
    protected void execute() throws Exception {
        // If the server call throws, the editor's route field is left as it was.
        getControllerStub().setRouteField(FlightServer.fpl(server).getRouteField(text));
    }
}
