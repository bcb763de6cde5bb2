/*
 * Locks a submission on the RPL server, marks it locked in the controller by its DO
 * identification, and opens the editor on the detail that the lock call returns.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionBookingCatalogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Locks a submission and opens it in the editor.
 */
public class EditAndProcessSubmissionTask extends AbstractTask<SubmissionBookingCatalogControllerStub> {

    private final RPLServer server;
    private final SubmissionKey key;
    private final String doIdentification;

    public EditAndProcessSubmissionTask(UsageContext context, RPLServer server, SubmissionKey key,
        String doIdentification) {
        super(context);
        this.server = server;
        this.key = key;
        this.doIdentification = doIdentification;
    }

    @Override
    protected void execute() throws Exception {
        // The lock call itself supplies the submission detail, so no separate read is needed. If
        // the lock fails, nothing reaches the controller.
        SubmissionDetail detail = FlightServer.rpl(server).lockSubmission(key);
        getControllerStub().setLocked(doIdentification, true, true);
        // The editor opens only after the submission is marked locked.
        getControllerStub().launchEditor(detail);
    }
}
