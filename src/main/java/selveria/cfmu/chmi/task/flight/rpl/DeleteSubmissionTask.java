/*
 * Deletes one submission on the RPL server by its key and then tells the controller which
 * submission is gone.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionBookingCatalogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Deletes a submission.
 */
public class DeleteSubmissionTask extends AbstractTask<SubmissionBookingCatalogControllerStub> {

    private final RPLServer server;
    private final SubmissionSummary submission;

    public DeleteSubmissionTask(UsageContext context, RPLServer server, SubmissionSummary submission) {
        super(context);
        this.server = server;
        this.submission = submission;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.rpl(server).deleteSubmission(submission.getKey());
        // The server call uses the summary's key, while the controller is told the summary's DO
        // identification. The controller is notified only after the delete returns.
        getControllerStub().submissionDeleted(submission.getDoIdentification());
    }
}
