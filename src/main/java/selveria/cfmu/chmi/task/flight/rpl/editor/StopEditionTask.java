/*
 * Writes an edited submission's text back to the RPL server when it changed and its status still
 * allows it, then releases the submission's lock.
 */
package selveria.cfmu.chmi.task.flight.rpl.editor;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Ends the editing of a submission: keeps its changed text and unlocks it. The editor launches it
 * while preparing its shutdown, which is done when the task ends.
 */
public class StopEditionTask extends AbstractTask<SubmissionEditorControllerStub> {

    private final RPLServer server;
    private final SubmissionDetail submission;
    private final boolean unchanged;

    public StopEditionTask(UsageContext context, RPLServer server, SubmissionDetail submission,
        boolean unchanged) {
        super(context);
        this.server = server;
        this.submission = submission;
        this.unchanged = unchanged;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        SubmissionKey key = submission.getSummary().getKey();
        // The status is read from the server now, so the decision uses the server's current state
        // rather than the held detail.
        SubmissionStatus status = rpl.getSubmission(key).getSummary().getStatus();
        // Text is saved only for CREATED or LOADED. For any other status, or when unchanged is
        // true, the edits are not written.
        if (!unchanged && (status == SubmissionStatus.CREATED || status == SubmissionStatus.LOADED)) {
            rpl.saveText(key, submission.getSubmissionText());
        }
        // Unlocking happens whether or not text was saved, but only after getSubmission and any
        // save have returned without throwing.
        rpl.unlockSubmission(key);
    }
}
