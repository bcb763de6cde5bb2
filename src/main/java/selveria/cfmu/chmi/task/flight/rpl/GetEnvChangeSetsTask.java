/*
 * Reads the environment change sets from the RPL server's reprocessor and passes them to the
 * controller for display.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.EnvChangeControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the environment change sets.
 */
public class GetEnvChangeSetsTask extends AbstractTask<EnvChangeControllerStub> {

    private final RPLServer server;

    public GetEnvChangeSetsTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayChangeSets(FlightServer.rpl(server).reprocessor().getChangeSets());
    }
}
