/*
 * Deletes the given environment change sets through the RPL server's reprocessor and then tells
 * the controller which sets were deleted.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.EnvChangeControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChangeSet;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Deletes the environment changes of the sets.
 */
public class DeleteEnvChangeSetTask extends AbstractTask<EnvChangeControllerStub> {

    private final RPLServer server;
    private final List<EnvironmentChangeSet> changeSets;

    public DeleteEnvChangeSetTask(UsageContext context, RPLServer server,
        List<EnvironmentChangeSet> changeSets) {
        super(context);
        this.server = server;
        this.changeSets = changeSets;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.rpl(server).reprocessor().deleteChangeSets(changeSets);
        // The controller gets back the same list the task was given, not a list reread from the
        // server. It is called only after the delete returns.
        getControllerStub().changeSetsDeleted(changeSets);
    }
}
