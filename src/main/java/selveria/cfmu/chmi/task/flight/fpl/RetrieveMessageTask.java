/*
 * Fills a copy of a message model with text from the flight plan server in the model's format and
 * hands it to the message sender window. The output format stores the server's output text for the
 * editor's text as the autocorrected text. APL, and any other format as FPL, store the text looked
 * up by the model's id as the message.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.MessageSenderControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.MessageFormat;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.FplServer;

/**
 * Fetches the text of the message in the format asked: the server's output (autocorrected)
 * message of the editor's text, or the flight plan as FPL or APL message.
 */
public class RetrieveMessageTask extends AbstractTask<MessageSenderControllerStub> {

    private final FPServer server;
    private final MessageModel model;

    public RetrieveMessageTask(UsageContext context, FPServer server, MessageModel model) {
        super(context);
        this.server = server;
        // The object returned by copy() is the one filled in and sent to updateMessage.
        this.model = model.copy();
    }

    @Override
    protected void execute() throws Exception {
        FplServer fpl = FlightServer.fpl(server);
        if (model.getFormat() == MessageFormat.OUTPUT_MESSAGE) {
            String output = fpl.getOutputText(model.getMessageDetail().getText());
            // An empty output text is an error, so the window is never given an empty
            // autocorrected text.
            if (output.length() == 0) {
                throw new IllegalStateException("The message cannot be read: it has no output message.");
            }
            model.setAutocorrectedText(output);
        } else if (model.getFormat() == MessageFormat.APL) {
            model.setMessage(fpl.getAplText(model.getId()));
        } else {
            model.setMessage(fpl.getFplText(model.getId()));
        }
        getControllerStub().updateMessage(model);
    }
}
