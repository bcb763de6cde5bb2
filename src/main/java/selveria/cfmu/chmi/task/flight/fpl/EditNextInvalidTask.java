/*
 * Steps the next-invalid loop. It asks the FP server for the next group of invalid messages, locks
 * it for the originator and opens it in a group editor. When no group is left, the application's
 * next-invalid flag is cleared before the task fails, so the loop ends even though the task ends
 * in error.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.FPLApplicationControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfRelatedMessages;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.FplServer;

/**
 * Locks the next group of invalid messages nobody edits and opens it; when none is left, the
 * next-invalid loop ends.
 */
public class EditNextInvalidTask extends AbstractTask<FlightPlanEditionControllerStub> {

    private final FPLApplicationControllerStub application;
    private final FPServer server;
    private final boolean flightManagement;

    public EditNextInvalidTask(UsageContext context, FPLApplicationControllerStub application, FPServer server,
            boolean flightManagement) {
        super(context);
        this.application = application;
        this.server = server;
        this.flightManagement = flightManagement;
    }

    @Override
    protected void execute() throws Exception {
        FplServer fpl = FlightServer.fpl(server);
        GroupOfRelatedMessages group = fpl.getNextInvalidGroup();
        // A null group means nothing is left; the flag is reset before the throw because the throw
        // ends execute.
        if (group == null) {
            application.setDoingNextInvalid(getContext(), false);
            throw new IllegalStateException("No Invalid Flight Plan Left.");
        }
        // The lock on the group id is taken before the editor opens; if locking throws, no editor
        // is launched.
        fpl.lock(group.getGroupKey().getGroupId(), ProfileSupport.originator());
        // No editor id is given, and the true flag marks this edit as part of the next-invalid
        // loop.
        getControllerStub().launchFlightPlanGroupEditor(null, group, true, flightManagement);
    }
}
