/*
 * Asks the flight plan server to refer the message, identified by its EFPM id, in the signed-in
 * operator's name, then tells the flight plan editor that this summary was referred.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Refers an invalid message (to be handled later, by a supervisor).
 */
public class ReferFPTask extends AbstractTask<FlightPlanEditorControllerStub> {

    private final MessageSummary summary;
    private final FPServer server;

    public ReferFPTask(UsageContext context, MessageSummary summary, FPServer server) {
        super(context);
        this.summary = summary;
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.fpl(server).refer(ProfileSupport.operator(), summary.getEfpmId());
        // The editor is told only after the server call has returned; if refer throws,
        // flightPlanReferred is not called.
        getControllerStub().flightPlanReferred(summary);
    }
}
