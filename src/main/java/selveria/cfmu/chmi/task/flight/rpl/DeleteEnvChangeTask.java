/*
 * Deletes the given environment changes through the RPL server's reprocessor and then reports the
 * same list to the controller.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.EnvChangeControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChange;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Deletes environment changes.
 */
public class DeleteEnvChangeTask extends AbstractTask<EnvChangeControllerStub> {

    private final RPLServer server;
    private final List<EnvironmentChange> changes;

    public DeleteEnvChangeTask(UsageContext context, RPLServer server, List<EnvironmentChange> changes) {
        super(context);
        this.server = server;
        this.changes = changes;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.rpl(server).reprocessor().deleteChanges(changes);
        // This call runs only after deleteChanges returns. The controller receives the task's own
        // list, not a server reread.
        getControllerStub().changesDeleted(changes);
    }
}
