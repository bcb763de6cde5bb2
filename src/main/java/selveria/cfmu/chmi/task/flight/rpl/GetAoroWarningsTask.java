/*
 * Reads the AORO warnings from the RPL server and passes them to the warnings controller for
 * display.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.AoroWarningsControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.AoroWarning;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the AORO warnings.
 */
public class GetAoroWarningsTask extends AbstractTask<List<AoroWarning>> {

    private final RPLServer server;

    public GetAoroWarningsTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        // The task's controller type is a list, so the warnings controller is obtained by its
        // class instead.
        getControllerStub(AoroWarningsControllerStub.class).displayWarnings(FlightServer.rpl(server).getAoroWarnings());
    }
}
