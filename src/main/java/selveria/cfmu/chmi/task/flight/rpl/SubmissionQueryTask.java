/*
 * Runs a submission search on the selected RPL server with the given criteria, and hands whatever
 * the server returns straight to the catalog controller for display.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionBookingCatalogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSearchCriteria;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Queries the submission catalog.
 */
public class SubmissionQueryTask extends AbstractTask<SubmissionBookingCatalogControllerStub> {

    private final RPLServer server;
    private final SubmissionSearchCriteria criteria;

    public SubmissionQueryTask(UsageContext context, RPLServer server, SubmissionSearchCriteria criteria) {
        super(context);
        this.server = server;
        this.criteria = criteria;
    }

    @Override
    protected void execute() throws Exception {
        // No filtering or sorting happens here: the controller gets the server's result as it is.
        // An exception from querySubmissions skips the display.
        getControllerStub().displayResults(FlightServer.rpl(server).querySubmissions(criteria));
    }
}
