/*
 * Locks a submission on the RPL server, marks it locked in the controller, and opens the
 * submission's additional information, fetched from the server, for editing.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionBookingCatalogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Locks a submission and opens its additional information for editing.
 */
public class EditAdditionalInfoTask extends AbstractTask<SubmissionBookingCatalogControllerStub> {

    private final RPLServer server;
    private final SubmissionSummary submission;

    public EditAdditionalInfoTask(UsageContext context, RPLServer server, SubmissionSummary submission) {
        super(context);
        this.server = server;
        this.submission = submission;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        // The lock comes first, so the controller never marks the submission locked or opens the
        // editor when the lock fails.
        rpl.lockSubmission(submission.getKey());
        getControllerStub().setLocked(submission.getDoIdentification(), true, true);
        // The additional information is fetched after locking, so what is edited is read while the
        // lock is held.
        getControllerStub().editAdditionalInfo(submission, rpl.getAdditionalInfo(submission.getKey()));
    }
}
