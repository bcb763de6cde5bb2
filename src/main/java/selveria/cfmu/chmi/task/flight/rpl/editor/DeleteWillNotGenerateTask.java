/*
 * Asks the RPL server which RPLs of a submission would generate nothing, and hands that list to
 * the editor controller as duplicates. It then reports how many there were.
 */
package selveria.cfmu.chmi.task.flight.rpl.editor;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Removes from the editor the RPLs that would make nothing (equal to RPLs in force).
 */
public class DeleteWillNotGenerateTask extends AbstractTask<SubmissionEditorControllerStub> {

    private final RPLServer server;
    private final SubmissionSummary submission;

    public DeleteWillNotGenerateTask(UsageContext context, RPLServer server, SubmissionSummary submission) {
        super(context);
        this.server = server;
        this.submission = submission;
    }

    @Override
    protected void execute() throws Exception {
        // This task removes nothing itself: it forwards the server's list to setDuplicateRpls.
        List<RplMessage> rpls = FlightServer.rpl(server).getWillNotGenerate(submission.getKey());
        getControllerStub().setDuplicateRpls(rpls);
        // The message counts the list: three RPLs give "3 RPLs removed", and an empty list gives
        // "0 RPLs removed".
        setEndMessage(rpls.size() + " RPLs removed");
    }
}
