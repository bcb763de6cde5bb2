/*
 * Builds a plain-text list of the errors ignored on one IFPL id and shows it as a result titled
 * "Ignored Errors - " followed by that id.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.SimpleMessageControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the errors the operators ignored on a flight plan.
 */
public class GetIgnoredErrorsTask extends AbstractTask<SimpleMessageControllerStub> {

    private final FPServer server;
    private final String ifplId;

    public GetIgnoredErrorsTask(UsageContext context, FPServer server, String ifplId) {
        super(context);
        this.server = server;
        this.ifplId = ifplId;
    }

    @Override
    protected void execute() throws Exception {
        List<MessageError> errors = FlightServer.fpl(server).getIgnoredErrors(ifplId);
        StringBuilder text = new StringBuilder();
        for (MessageError error : errors) {
            // One line per error: its message, then its status in brackets, as in "message
            // (status)".
            text.append(error.getError().getMessage()).append(" (").append(error.getError().getStatus()).append(")\n");
        }
        // An empty list gets a single explanatory line instead, so the result text is never blank.
        if (errors.isEmpty()) {
            text.append("No error was ignored on this flight plan.\n");
        }
        getControllerStub().displayMessage("Ignored Errors - " + ifplId, text.toString(), SimpleMessageTypeEnum.RESULT);
    }
}
