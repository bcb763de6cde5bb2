/*
 * Gets a submission's processing report from the RPL server in one of two forms, chosen by
 * toPrinter, and gives it to the editor controller.
 */
package selveria.cfmu.chmi.task.flight.rpl.editor;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Gives the processing report: its text to print, or the file written on the server to transfer.
 */
public class GetProcessingReportTask extends AbstractTask<SubmissionEditorControllerStub> {

    private final RPLServer server;
    private final SubmissionKey key;
    private final boolean toPrinter;

    public GetProcessingReportTask(UsageContext context, RPLServer server, SubmissionKey key,
        boolean toPrinter) {
        super(context);
        this.server = server;
        this.key = key;
        this.toPrinter = toPrinter;
    }

    @Override
    protected void execute() throws Exception {
        // Both branches use the same key, and each run makes exactly one report call to the
        // server.
        RplServer rpl = FlightServer.rpl(server);
        // For printing, getProcessingReport's result goes with true; otherwise
        // writeProcessingReport's result goes with false. The boolean passed on therefore always
        // equals toPrinter.
        if (toPrinter) {
            getControllerStub().displayProcessingReport(rpl.getProcessingReport(key), true);
        } else {
            getControllerStub().displayProcessingReport(rpl.writeProcessingReport(key), false);
        }
    }
}
