/*
 * Sends the edited text to the RPL server to be loaded and shows the loaded detail in the editor.
 * It then looks up any AORO warning for the loaded submission's AORO and raises it as a task
 * warning, unless warnings were already dismissed.
 */
package selveria.cfmu.chmi.task.flight.rpl.editor;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Keeps the edited text and reads it; an AORO warning for the submission's AORO is shown once.
 */
public class LoadSubmissionTask extends AbstractTask<SubmissionEditorControllerStub> {

    private final RPLServer server;
    private final SubmissionDetail submission;
    private final boolean aoroWarningsIgnored;

    public LoadSubmissionTask(UsageContext context, RPLServer server, SubmissionDetail submission,
        boolean aoroWarningsIgnored) {
        super(context);
        this.server = server;
        this.submission = submission;
        this.aoroWarningsIgnored = aoroWarningsIgnored;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        SubmissionDetail loaded = rpl.loadSubmission(submission.getSummary().getKey(), submission.getSubmissionText());
        // The detail is shown before the warning check, so the load is visible even when a warning
        // follows.
        getControllerStub().setDetail(loaded, false, false);
        String warning = rpl.getAoroWarning(loaded.getSummary().getAoro());
        // The controller's flag is set before the warning is issued. Here the warning does not
        // throw, so the load still completes; ProcessTask throws instead.
        if (warning != null && !aoroWarningsIgnored) {
            getControllerStub().setAoroWarningsIgnored(true);
            setWarnings("AORO warning for " + loaded.getSummary().getAoro() + ": " + warning);
        }
    }
}
