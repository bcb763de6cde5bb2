/*
 * Looks up on the RPL server what is known about the RPL at one line of a submission, and shows
 * the result in the editor controller.
 */
package selveria.cfmu.chmi.task.flight.rpl.editor;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows what is known of the RPL of a line.
 */
public class GetRplPropertiesTask extends AbstractTask<SubmissionEditorControllerStub> {

    private final RPLServer server;
    private final SubmissionKey key;
    private final int lineNb;

    public GetRplPropertiesTask(UsageContext context, RPLServer server, SubmissionKey key, int lineNb) {
        super(context);
        this.server = server;
        this.key = key;
        this.lineNb = lineNb;
    }

    @Override
    protected void execute() throws Exception {
        // The line number goes to the server without any check here. Whatever getRplProperties
        // returns is displayed as it is.
        getControllerStub().displayRplProperties(FlightServer.rpl(server).getRplProperties(key, lineNb));
    }
}
