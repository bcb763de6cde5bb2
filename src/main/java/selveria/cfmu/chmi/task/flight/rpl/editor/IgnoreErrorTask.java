/*
 * Marks a submission error as ignored on the RPL server and then in the editor, so that both
 * agree.
 */
package selveria.cfmu.chmi.task.flight.rpl.editor;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionError;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Ignores an error of the submission.
 */
public class IgnoreErrorTask extends AbstractTask<SubmissionEditorControllerStub> {

    private final RPLServer server;
    private final SubmissionError error;

    public IgnoreErrorTask(UsageContext context, RPLServer server, SubmissionError error) {
        super(context);
        this.server = server;
        this.error = error;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.rpl(server).ignoreError(error);
        // The editor mark follows the server call, so if ignoreError throws, the error stays
        // unmarked in the editor too.
        getControllerStub().markErrorIgnored(error);
    }
}
