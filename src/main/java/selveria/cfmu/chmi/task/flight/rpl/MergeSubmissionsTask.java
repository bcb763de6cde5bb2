/*
 * Merges the source submission into the target on the RPL server, then tells the booking catalog
 * controller to replace both old entries with the single merged summary the server returns. If the
 * merge throws, the catalog is left untouched.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.Arrays;
import java.util.Collections;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionBookingCatalogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Merges one submission into another.
 */
public class MergeSubmissionsTask extends AbstractTask<SubmissionBookingCatalogControllerStub> {

    private final RPLServer server;
    private final SubmissionSummary from;
    /**
     * The target of the merge, and from's key is passed before to's.
     */
    private final SubmissionSummary to;

    public MergeSubmissionsTask(UsageContext context, RPLServer server, SubmissionSummary from,
        SubmissionSummary to) {
        super(context);
        this.server = server;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void execute() throws Exception {
        SubmissionSummary merged = FlightServer.rpl(server).mergeSubmissions(from.getKey(), to.getKey());
        // The first list holds the entries to remove and the second the one to add. Arrays.asList
        // gives a fixed-size list and singletonList an immutable one, so the controller cannot add
        // to or remove from either.
        getControllerStub().replaceSubmissions(Arrays.asList(from, to), Collections.singletonList(merged));
    }
}
