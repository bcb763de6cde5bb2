/*
 * Runs an RPL query against the server, either fetching up to maxHits matching RPLs or only
 * counting the matches. Either way the RPL list controller gets a count together with a list.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.RplListControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Queries the RPLs, or only counts them.
 */
public class RplQueryTask extends AbstractTask<RplListControllerStub> {

    private final RPLServer server;
    private final Rfpd query;
    private final int maxHits;
    /**
     * When true, the server only counts, no RPLs are fetched and maxHits goes unused.
     */
    private final boolean countOnly;

    public RplQueryTask(UsageContext context, RPLServer server, Rfpd query, int maxHits, boolean countOnly) {
        super(context);
        this.server = server;
        this.query = query;
        this.maxHits = maxHits;
        this.countOnly = countOnly;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        if (countOnly) {
            // Count mode shows the server's total with an empty list, so displayRpls gets the same
            // kind of arguments in both modes.
            getControllerStub().displayRpls(rpl.countRpls(query), new ArrayList<Rfpd>());
        } else {
            List<Rfpd> found = rpl.queryRpls(query, maxHits);
            // Here the count is the size of the fetched list, so it cannot exceed what the server
            // returned.
            getControllerStub().displayRpls(found.size(), found);
        }
    }
}
