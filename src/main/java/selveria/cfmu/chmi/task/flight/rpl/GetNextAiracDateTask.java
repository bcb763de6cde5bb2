/*
 * Asks the RPL server's reprocessor for the next AIRAC date and stores it in the
 * environment-change controller, the same controller type GetEnvChangesInSetTask fills with
 * changes.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.EnvChangeControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Gives the next AIRAC date.
 */
public class GetNextAiracDateTask extends AbstractTask<EnvChangeControllerStub> {

    private final RPLServer server;

    public GetNextAiracDateTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        // null is passed as the argument to getNextAiracDate, and the reprocessor decides how that
        // value is read.
        getControllerStub().setNextAiracDate(FlightServer.rpl(server).reprocessor().getNextAiracDate(null));
    }
}
