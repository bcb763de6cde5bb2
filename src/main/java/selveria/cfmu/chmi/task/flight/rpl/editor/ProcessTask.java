/*
 * Processes a submission on the RPL server after saving the editor's current text. It first checks
 * for an AORO warning on the submission's AORO and, unless warnings are dismissed, stops with that
 * warning instead.
 */
package selveria.cfmu.chmi.task.flight.rpl.editor;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Processes the edited submission, completely or until its first error; while an AORO warning
 * for its AORO has not been shown, shows it instead.
 */
public class ProcessTask extends AbstractTask<SubmissionEditorControllerStub> {

    private final RPLServer server;
    private final SubmissionDetail submission;
    private final boolean aoroWarningsIgnored;
    private final boolean untilFirstError;

    public ProcessTask(UsageContext context, RPLServer server, SubmissionDetail submission,
        boolean aoroWarningsIgnored, boolean untilFirstError) {
        super(context);
        this.server = server;
        this.submission = submission;
        this.aoroWarningsIgnored = aoroWarningsIgnored;
        this.untilFirstError = untilFirstError;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        SubmissionKey key = submission.getSummary().getKey();
        String warning = rpl.getAoroWarning(submission.getSummary().getAoro());
        // The check comes first, so nothing is saved or processed when it fires. Setting the
        // controller's flag before throwing lets the next attempt go through, if the caller passes
        // that flag back as the message suggests.
        if (warning != null && !aoroWarningsIgnored) {
            getControllerStub().setAoroWarningsIgnored(true);
            throw new IllegalStateException("AORO warning for " + submission.getSummary().getAoro() + ": " + warning
                + " - process again to go on");
        }
        // The text is saved before processing, so the server works on what the editor currently
        // holds.
        rpl.saveText(key, submission.getSubmissionText());
        getControllerStub().setDetail(rpl.processSubmission(key, untilFirstError), false, false);
    }
}
