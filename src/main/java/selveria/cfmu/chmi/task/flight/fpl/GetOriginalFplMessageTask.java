package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.ifps.FplIdentifier;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Puts the original message of a flight plan (its first message, as received) into the detail,
 * which the history window then copies into a new flight plan once the task has succeeded.
 */
public class GetOriginalFplMessageTask extends AbstractTask<Object> {

    private final FPServer server;
    private final FplIdentifier fplId;
    private final MessageDetail detail;

    public GetOriginalFplMessageTask(UsageContext context, FPServer server, FplIdentifier fplId, MessageDetail detail) {
        super(context);
        this.server = server;
        this.fplId = fplId;
        this.detail = detail;
    }

    @Override
    protected void execute() throws Exception {
        detail.setText(FlightServer.fpl(server).getOriginalMessage(fplId.getIdentifier()));
    }
}
