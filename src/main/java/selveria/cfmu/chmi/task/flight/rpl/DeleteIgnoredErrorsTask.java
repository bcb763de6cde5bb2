/*
 * Deletes the given ignored errors on the RPL server and then shows the ignored errors that the
 * server still holds.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.IgnoredErrorsControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.RplIgnoredError;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Deletes ignored errors and shows those left.
 */
public class DeleteIgnoredErrorsTask extends AbstractTask<IgnoredErrorsControllerStub> {

    private final RPLServer server;
    private final List<RplIgnoredError> errors;

    public DeleteIgnoredErrorsTask(UsageContext context, RPLServer server, List<RplIgnoredError> errors) {
        super(context);
        this.server = server;
        this.errors = errors;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        rpl.deleteIgnoredErrors(errors);
        // The ignored errors are reread after the delete, so the display comes from the server. If
        // the delete throws, the display is not refreshed.
        getControllerStub().displayErrors(rpl.getIgnoredErrors());
    }
}
