/*
 * Stores the global auto-rejection exceptions on the flight plan server in the signed-in
 * operator's name, then shows the server's list again in the error catalogue window.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.ErrorCatalogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Sets the global auto-rejection exceptions.
 */
public class SetGlobalCriteriaTask extends AbstractTask<ErrorCatalogControllerStub> {

    private final FPServer server;
    private final String[] criteria;

    public SetGlobalCriteriaTask(UsageContext context, String[] criteria, FPServer server) {
        super(context);
        this.server = server;
        this.criteria = criteria;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.fpl(server).setGlobalCriteria(ProfileSupport.operator(), criteria);
        // Reading the list back after the write lets the window show what the server stored rather
        // than the array that was sent.
        getControllerStub().displayGlobalRejectionsData(FlightServer.fpl(server).getGlobalCriteria());
    }
}
