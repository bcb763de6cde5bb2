/*
 * Stops a submission's processing on the RPL server, undoing it or not according to the flag. It
 * then reloads the submission and shows it in the editor.
 */
package selveria.cfmu.chmi.task.flight.rpl.editor;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Stops the processing of a submission: undoes it, or closes a submission stopped at an error as
 * it stands.
 */
public class StopProcessingTask extends AbstractTask<SubmissionEditorControllerStub> {

    private final RPLServer server;
    private final SubmissionKey key;
    private final boolean undo;

    public StopProcessingTask(UsageContext context, RPLServer server, SubmissionKey key, boolean undo) {
        super(context);
        this.server = server;
        this.key = key;
        this.undo = undo;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        rpl.stopProcessing(key, undo);
        // The submission is fetched again after stopping, so the editor shows the state that
        // stopProcessing left. It goes through the one-argument setDetail.
        getControllerStub().setDetail(rpl.getSubmission(key));
    }
}
