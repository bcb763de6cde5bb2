/*
 * Writes an error's auto-rejection criteria and exemptions to the flight plan server in the
 * signed-in operator's name, then re-reads the whole error catalogue and shows it in the error
 * catalogue window.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.ErrorCatalogControllerStub;
import selveria.cfmu.cua.domain.flight.ifps.ErrorMatch;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Sets the auto-rejection criteria and exemptions of an error.
 */
public class SetErrorCriteriaTask extends AbstractTask<ErrorCatalogControllerStub> {

    private final FPServer server;
    private final int errorId;
    private final ErrorMatch match;
    private final String[] exemptions;

    public SetErrorCriteriaTask(UsageContext context, int errorId, ErrorMatch match, String[] exemptions, FPServer server) {
        super(context);
        this.server = server;
        this.errorId = errorId;
        this.match = match;
        this.exemptions = exemptions;
    }

    @Override
    protected void execute() throws Exception {
        FlightServer.fpl(server).setErrorCriteria(ProfileSupport.operator(), errorId, match, exemptions);
        // The catalogue is read after the write, so the window shows what the server now holds; if
        // the write throws, the window keeps its old data.
        getControllerStub().displayRejectionData(FlightServer.fpl(server).getErrorCatalog());
    }
}
