/*
 * Looks up a flight plan by id on the chosen FP server. It passes the server's answer unchanged to
 * the query controller, using the plain result display rather than the criteria one.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Lists the flight plan of an IFPL id.
 */
public class FlightPlanQueryByIdTask extends AbstractTask<FlightPlanQueryControllerStub> {

    private final FPServer server;
    private final String id;

    public FlightPlanQueryByIdTask(UsageContext context, FPServer server, String id) {
        super(context);
        this.server = server;
        this.id = id;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayQueryResults(FlightServer.fpl(server).queryById(id));
    }
}
