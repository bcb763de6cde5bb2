/*
 * Runs a criteria query on the chosen FP server and hands the whole result straight to the query
 * controller's criteria display. The task keeps nothing but the server and the criteria given at
 * construction, and it reshapes no result.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanQueryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryCriteria;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Lists the flight plans matching the criteria (keys and status, originator or operator).
 */
public class FlightPlanQueryByCriteriaTask extends AbstractTask<FlightPlanQueryControllerStub> {

    private final FPServer server;
    private final FplQueryCriteria criteria;

    public FlightPlanQueryByCriteriaTask(UsageContext context, FPServer server, FplQueryCriteria criteria) {
        super(context);
        this.server = server;
        this.criteria = criteria;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayQueryByCriteriaResults(FlightServer.fpl(server).query(criteria));
    }
}
