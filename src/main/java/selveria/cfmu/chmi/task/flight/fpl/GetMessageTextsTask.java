/*
 * Fetches the stored text of each given message from the flight plan server and shows all of them
 * together in one simple message window titled Messages. The summaries are copied when the task is
 * built, and execute walks them in list order, building one text block per message before a single
 * display call.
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
 * Shows the messages (as the server keeps them).
 */
public class GetMessageTextsTask extends AbstractTask<SimpleMessageControllerStub> {

    private final FPServer server;
    private final List<MessageSummary> summaries;

    public GetMessageTextsTask(UsageContext context, FPServer server, List<MessageSummary> summaries) {
        super(context);
        this.server = server;
        // Copied so that later changes to the caller's list do not change which messages are
        // fetched.
        this.summaries = new ArrayList<MessageSummary>(summaries);
    }

    @Override
    protected void execute() throws Exception {
        FplServer fpl = FlightServer.fpl(server);
        StringBuilder text = new StringBuilder();
        for (MessageSummary summary : summaries) {
            String id = FlightUtil.getMessageId(summary);
            // Each block is the message id on its own line, then the server's text, then a blank
            // line; for ids A and B the result reads A, textA, blank, B, textB, blank. An empty
            // list gives an empty text.
            text.append(id).append('\n').append(fpl.getText(id)).append("\n\n");
        }
        getControllerStub().displayMessage("Messages", text.toString(), SimpleMessageTypeEnum.MESSAGE);
    }
}
