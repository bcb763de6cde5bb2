/*
 * Sends the referred text against an existing submission to the RPL server and hands the server's
 * answer to the refer-submission controller. The submission is identified by the key of its
 * detail's summary, and the text is passed as it is.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.ReferSubmissionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Moves the referred RPLs into a new related submission and gives the submission left.
 */
public class ReferSubmissionTask extends AbstractTask<ReferSubmissionControllerStub> {

    private final RPLServer server;
    private final SubmissionDetail original;
    /**
     * The referred RPLs, sent to the server as one string whose layout this task does not check.
     */
    private final String referredText;

    public ReferSubmissionTask(UsageContext context, RPLServer server, SubmissionDetail original,
        String referredText) {
        super(context);
        this.server = server;
        this.original = original;
        this.referredText = referredText;
    }

    @Override
    protected void execute() throws Exception {
        // submissionReferred is reached only when referSubmission returns, and a server exception
        // skips it.
        getControllerStub().submissionReferred(
            FlightServer.rpl(server).referSubmission(original.getSummary().getKey(), referredText));
    }
}
