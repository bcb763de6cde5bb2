/*
 * Fetches the global criteria from the chosen FP server and passes them unchanged to the error
 * catalog controller's global-rejection display. Like the catalog task, it holds only the server.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.ErrorCatalogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Fetches the global auto-rejection exceptions.
 */
public class GetGlobalCriteriaTask extends AbstractTask<ErrorCatalogControllerStub> {

    private final FPServer server;

    public GetGlobalCriteriaTask(UsageContext context, FPServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayGlobalRejectionsData(FlightServer.fpl(server).getGlobalCriteria());
    }
}
