/*
 * Asks the flight-plan server whether the given flight plan id may be transmitted. It then passes
 * the id and the yes/no answer to the query controller, so the controller can match the answer to
 * the plan it asked about.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Tells whether the flight plan may be transmitted (it is a live flight plan).
 */
public class CheckTransmitabilityTask extends AbstractTask<FlightPlanQueryControllerStub> {

    private final FPServer server;
    private final String fplId;

    public CheckTransmitabilityTask(UsageContext context, FPServer server, String fplId) {
        super(context);
        this.server = server;
        this.fplId = fplId;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().flightPlanTransmittable(fplId, FlightServer.fpl(server).isTransmittable(fplId));
    }
}
