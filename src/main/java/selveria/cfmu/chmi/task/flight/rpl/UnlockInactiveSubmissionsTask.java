/*
 * Asks the RPL server to unlock the inactive submissions and clears the locked mark in the catalog
 * for each one the server reports. It ends with a count.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionBookingCatalogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Unlocks the locked submissions.
 */
public class UnlockInactiveSubmissionsTask extends AbstractTask<SubmissionBookingCatalogControllerStub> {

    private final RPLServer server;

    public UnlockInactiveSubmissionsTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        List<SubmissionSummary> unlocked = FlightServer.rpl(server).unlockInactiveSubmissions();
        for (SubmissionSummary summary : unlocked) {
            // Each row is found by the summary's DO identification. The catalog changes only for
            // submissions named in the server's reply.
            getControllerStub().setLocked(summary.getDoIdentification(), false, false);
        }
        // The count is the size of the reply, so an empty reply gives "0 submissions unlocked".
        setEndMessage(unlocked.size() + " submissions unlocked");
    }
}
