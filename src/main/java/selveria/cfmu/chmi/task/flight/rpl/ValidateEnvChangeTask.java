/*
 * Saves an environment change through the RPL reprocessor, and once it is saved passes the same
 * change object back to the controller.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.EnvChangeControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChange;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Checks and keeps an environment change.
 */
public class ValidateEnvChangeTask extends AbstractTask<EnvChangeControllerStub> {

    private final RPLServer server;
    private final EnvironmentChange change;

    public ValidateEnvChangeTask(UsageContext context, RPLServer server, EnvironmentChange change) {
        super(context);
        this.server = server;
        this.change = change;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.rpl(server).reprocessor().saveChange(change);
        // changeSaved gets the object this task was built with. It is skipped if saveChange
        // throws.
        getControllerStub().changeSaved(change);
    }
}
