/*
 * Releases the lock on one submission on the RPL server, then closes the additional-information
 * window through its controller.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.AdditionalInfoControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Unlocks a submission and closes the additional information window.
 */
public class UnlockSubmissionTask extends AbstractTask<AdditionalInfoControllerStub> {

    private final RPLServer server;
    private final SubmissionKey key;

    public UnlockSubmissionTask(UsageContext context, RPLServer server, SubmissionKey key) {
        super(context);
        this.server = server;
        this.key = key;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.rpl(server).unlockSubmission(key);
        // close runs only after unlockSubmission returns, so a failed unlock leaves the window
        // open. The key is passed on as given.
        getControllerStub().close();
    }
}
