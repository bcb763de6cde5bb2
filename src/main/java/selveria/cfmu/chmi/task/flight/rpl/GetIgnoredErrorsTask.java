/*
 * Asks the RPL server for its ignored errors and shows them through the
 * IgnoredErrorsControllerStub in a single round trip.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.IgnoredErrorsControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the ignored errors.
 */
public class GetIgnoredErrorsTask extends AbstractTask<IgnoredErrorsControllerStub> {

    private final RPLServer server;

    public GetIgnoredErrorsTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        // Whatever getIgnoredErrors returns, an empty result included, is passed to displayErrors
        // unchanged.
        getControllerStub().displayErrors(FlightServer.rpl(server).getIgnoredErrors());
    }
}
