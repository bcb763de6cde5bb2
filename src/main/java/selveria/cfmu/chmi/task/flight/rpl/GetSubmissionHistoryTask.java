/*
 * Fetches the history of a submission by its key and shows it in the submission history
 * controller, making one server call per execution.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionHistoryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the history of a submission.
 */
public class GetSubmissionHistoryTask extends AbstractTask<SubmissionHistoryControllerStub> {

    private final RPLServer server;
    /**
     * Only its key is read by execute, and the other fields of the summary are carried along but
     * unused.
     */
    private final SubmissionSummary submission;

    public GetSubmissionHistoryTask(UsageContext context, RPLServer server, SubmissionSummary submission) {
        super(context);
        this.server = server;
        this.submission = submission;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayHistory(FlightServer.rpl(server).getSubmissionHistory(submission.getKey()));
    }
}
