/*
 * Splices a chosen route into a message text and hands the result to an editor. The flight plan
 * editor gets the new message text. The submission editor gets the whole submission with the old
 * RPL text replaced by the new one. The constructor used decides which editor field is set; the
 * original length is passed through to it unchanged.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditorControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.shared.ProposedRoute;
import selveria.cfmu.cua.server.RouteProposals;

/**
 * Puts the chosen route into the edited flight plan (or into the RPL line of the submission).
 */
public class ReplaceRouteTask extends AbstractTask<Object> {

    /**
     * Only one of the two editor fields is non-null; execute tests this one first.
     */
    private final FlightPlanEditorControllerStub fpEditor;
    private final SubmissionEditorControllerStub rplEditor;
    private final String messageText;
    /**
     * Set only for the RPL form; it holds the full submission that contains messageText.
     */
    private final String submissionText;
    private final ProposedRoute route;
    private final double originalLength;

    public ReplaceRouteTask(UsageContext context, FPServer server, FlightPlanEditorControllerStub editor, String messageText,
            ProposedRoute route, double originalLength) {
        super(context);
        this.fpEditor = editor;
        this.rplEditor = null;
        this.messageText = messageText;
        this.submissionText = null;
        this.route = route;
        this.originalLength = originalLength;
    }

    public ReplaceRouteTask(UsageContext context, RPLServer server, SubmissionEditorControllerStub editor, String messageText,
            String submissionText, ProposedRoute route, double originalLength) {
        super(context);
        this.fpEditor = null;
        this.rplEditor = editor;
        this.messageText = messageText;
        this.submissionText = submissionText;
        this.route = route;
        this.originalLength = originalLength;
    }

    @Override
    protected void execute() throws Exception {
        String replaced = RouteProposals.replaceRoute(messageText, route.getRoute());
        if (fpEditor != null) {
            fpEditor.replaceMessageText(route, originalLength, replaced);
        } else {
            // Only the first occurrence is replaced: a submission "AB|R1|CD" with messageText "R1"
            // and a new text "R2" gives "AB|R2|CD".
            int at = submissionText.indexOf(messageText);
            // If the RPL text no longer appears in the submission, the task fails instead of
            // editing some other text.
            if (at < 0) {
                throw new IllegalStateException("The RPL is no longer in the submission");
            }
            rplEditor.replaceMessageText(route, originalLength,
                    submissionText.substring(0, at) + replaced + submissionText.substring(at + messageText.length()));
        }
    }
}
