/*
 * Fetches the RPLs belonging to a submission and opens an RPL list with them through the manager
 * controller. The task is typed on Object and execute never asks for its own controller stub, so
 * all output goes to the manager given at construction.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.RplManagerControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Opens the list of the RPLs a submission made.
 */
public class GetRplListForSubmissionTask extends AbstractTask<Object> {

    private final RPLServer server;
    private final SubmissionSummary submission;
    private final RplManagerControllerStub manager;

    public GetRplListForSubmissionTask(UsageContext context, RPLServer server, SubmissionSummary submission,
        RplManagerControllerStub manager) {
        super(context);
        this.server = server;
        this.submission = submission;
        this.manager = manager;
    }

    @Override
    protected void execute() throws Exception {
        // Only the submission's key is sent to the server, and the rest of the summary is not
        // read.
        manager.launchRplList(FlightServer.rpl(server).getRplsOfSubmission(submission.getKey()));
    }
}
