/*
 * Asks the flight plan server to reject the message of the given detail, by its EFPM id and in the
 * signed-in operator's name, with the chosen POSRTE, and then forwards the server's answer to the
 * flight plan editor.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.PosrteChoice;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Rejects an invalid message, with the possible route (POSRTE) chosen; the editor is told why
 * when the server refused.
 */
public class RejectFPTask extends AbstractTask<FlightPlanEditorControllerStub> {

    private final MessageDetail detail;
    private final FPServer server;
    private final PosrteChoice posrte;

    public RejectFPTask(UsageContext context, MessageDetail detail, FPServer server, PosrteChoice posrte) {
        super(context);
        this.detail = detail;
        this.server = server;
        this.posrte = posrte;
    }

    @Override
    protected void execute() throws Exception {
        // The string returned by the server is kept whatever its value and is passed on unchanged,
        // so it is the editor that decides from it whether a refusal is shown.
        String failure = FlightServer.fpl(server).reject(ProfileSupport.operator(), detail.getMessageSummary().getEfpmId(), posrte);
        // The detail goes along with the answer so the editor knows which message the result
        // belongs to.
        getControllerStub().flightPlanRejected(detail, failure);
    }
}
