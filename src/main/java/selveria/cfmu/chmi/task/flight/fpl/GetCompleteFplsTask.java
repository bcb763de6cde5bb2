/*
 * Shows several flight plans in one message window. For each summary, the message id and the
 * server's FPL text for it are appended, and the whole text is shown under the title "Complete
 * FPL".
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.SimpleMessageControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.FplServer;

/**
 * Shows the complete flight plans (as FPL messages with all their fields).
 */
public class GetCompleteFplsTask extends AbstractTask<SimpleMessageControllerStub> {

    private final FPServer server;
    private final List<MessageSummary> summaries;

    public GetCompleteFplsTask(UsageContext context, FPServer server, List<MessageSummary> summaries) {
        super(context);
        this.server = server;
        // Copied so the list walked at run time is the one captured here.
        this.summaries = new ArrayList<MessageSummary>(summaries);
    }

    @Override
    protected void execute() throws Exception {
        FplServer fpl = FlightServer.fpl(server);
        StringBuilder text = new StringBuilder();
        for (MessageSummary summary : summaries) {
            String id = FlightUtil.getMessageId(summary);
            // Each block is the id on its own line, the FPL text, then a blank line; an empty list
            // yields an empty message.
            text.append(id).append('\n').append(fpl.getFplText(id)).append("\n\n");
        }
        getControllerStub().displayMessage("Complete FPL", text.toString(), SimpleMessageTypeEnum.MESSAGE);
    }
}
