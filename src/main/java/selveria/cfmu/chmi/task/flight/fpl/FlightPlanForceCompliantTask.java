/*
 * Marks one flight plan as compliant on the FP server in the operator's name, then shows a
 * confirmation naming it, e.g. "Flight Plan X Forced Compliant." for id X.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Makes a non-compliant flight plan compliant again.
 */
public class FlightPlanForceCompliantTask extends AbstractTask<FlightPlanQueryControllerStub> {

    private final FPServer server;
    private final String id;

    public FlightPlanForceCompliantTask(UsageContext context, FPServer server, String id) {
        super(context);
        this.server = server;
        this.id = id;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.fpl(server).forceCompliant(ProfileSupport.operator(), id);
        // Reached only once forceCompliant returns, so the message never appears when the server
        // call throws.
        getControllerStub().inform("Flight Plan " + id + " Forced Compliant.");
    }
}
