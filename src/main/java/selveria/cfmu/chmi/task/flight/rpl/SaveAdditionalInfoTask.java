/*
 * Saves a submission's additional information on the RPL server, optionally unlocks the
 * submission, and then closes the additional information window. The steps run in that order: the
 * unlock follows only a successful save, and the window closes only after both.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.AdditionalInfoControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Saves the additional information of a submission (then unlocks it when asked) and closes its
 * window.
 */
public class SaveAdditionalInfoTask extends AbstractTask<AdditionalInfoControllerStub> {

    private final RPLServer server;
    private final String info;
    private final SubmissionKey key;
    /**
     * True releases the submission once the info is saved, and false leaves its lock as it was.
     */
    private final boolean unlockOnClose;

    public SaveAdditionalInfoTask(UsageContext context, RPLServer server, String info, SubmissionKey key,
        boolean unlockOnClose) {
        super(context);
        this.server = server;
        this.info = info;
        this.key = key;
        this.unlockOnClose = unlockOnClose;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        rpl.saveAdditionalInfo(key, info);
        if (unlockOnClose) {
            // If saving throws, this line is never reached, so a failed save leaves the submission
            // locked and the window open.
            rpl.unlockSubmission(key);
        }
        // The window is closed only after the save, and the unlock if one was asked for, have
        // returned.
        getControllerStub().close();
    }
}
