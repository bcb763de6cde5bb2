/*
 * Sends the text of a message model to the model's addressees through the flight plan server, then
 * tells the controller that the transmission is done. The text is taken from the model's message,
 * or from a fallback chosen by the model's format when that message is blank. A blank result stops
 * the task before anything is sent.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.MessageSenderControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.MessageFormat;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.domain.flight.shared.ValidatedAddress;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Sends the message to its addressees.
 */
public class TransmitMessageTask extends AbstractTask<MessageSenderControllerStub> {

    private final FPServer server;
    private final MessageModel model;

    public TransmitMessageTask(UsageContext context, FPServer server, MessageModel model) {
        super(context);
        this.server = server;
        // The task keeps the result of model.copy() rather than the given model, and reads only
        // from that copy.
        this.model = model.copy();
    }

    @Override
    protected void execute() throws Exception {
        String text = model.getMessage();
        // When the message is null or only whitespace, an OUTPUT_MESSAGE model falls back to its
        // autocorrected text and an EDITOR_TEXT model falls back to its detail's text. Any other
        // format keeps the blank text and fails at the next check.
        if ((text == null || text.trim().length() == 0) && model.getFormat() == MessageFormat.OUTPUT_MESSAGE) {
            text = model.getAutocorrectedText();
        } else if ((text == null || text.trim().length() == 0) && model.getFormat() == MessageFormat.EDITOR_TEXT) {
            text = model.getMessageDetail().getText();
        }
        // This is checked again because the fallback text can also be null or blank.
        if (text == null || text.trim().length() == 0) {
            throw new IllegalArgumentException("The message is empty");
        }
        // Each validated address adds one originator, in the model's address order. An empty
        // address list is passed on as an empty list.
        List<MessageOriginator> to = new ArrayList<MessageOriginator>();
        for (ValidatedAddress address : model.getAddresses()) {
            to.add(address.getAddress().getMessageOriginator());
        }
        // The message goes out with the current operator and the model's id. The controller is
        // notified only if transmit returns without throwing.
        FlightServer.fpl(server).transmit(ProfileSupport.operator(), text, to, model.getId());
        getControllerStub().transmissionCompleted();
    }
}
