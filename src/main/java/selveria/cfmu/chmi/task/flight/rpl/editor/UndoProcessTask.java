/*
 * Asks the RPL server to undo the processing of a submission, and shows the detail returned by
 * that call in the editor.
 */
package selveria.cfmu.chmi.task.flight.rpl.editor;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Undoes the processing of a submission.
 */
public class UndoProcessTask extends AbstractTask<SubmissionEditorControllerStub> {

    private final RPLServer server;
    private final SubmissionSummary submission;

    public UndoProcessTask(UsageContext context, RPLServer server, SubmissionSummary submission) {
        super(context);
        this.server = server;
        this.submission = submission;
    }

    @Override
    protected void execute() throws Exception {
        // Unlike StopProcessingTask, this makes no second fetch: undoProcess's own result is what
        // the editor displays.
        getControllerStub().setDetail(FlightServer.rpl(server).undoProcess(submission.getKey()));
    }
}
