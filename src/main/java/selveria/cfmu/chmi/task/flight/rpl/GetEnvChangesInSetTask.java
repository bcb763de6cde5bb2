/*
 * Fetches the environment changes of one change set through the RPL server's reprocessor and hands
 * them to the EnvChangeControllerStub for display. The server and the set are fixed at
 * construction, and execute makes one server call and then one controller call.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.EnvChangeControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChangeSet;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the environment changes of a set.
 */
public class GetEnvChangesInSetTask extends AbstractTask<EnvChangeControllerStub> {

    private final RPLServer server;
    private final EnvironmentChangeSet changeSet;

    public GetEnvChangesInSetTask(UsageContext context, RPLServer server, EnvironmentChangeSet changeSet) {
        super(context);
        this.server = server;
        this.changeSet = changeSet;
    }

    @Override
    protected void execute() throws Exception {
        // The reprocessor's result goes to displayChanges unfiltered, and an exception from either
        // call leaves execute.
        getControllerStub().displayChanges(FlightServer.rpl(server).reprocessor().getChanges(changeSet));
    }
}
