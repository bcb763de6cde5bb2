/*
 * Fetches the association results for one line of a submission and splits them for display. The
 * first result is passed as the line's own RPL and the rest as the RPLs associating with it, so
 * the split relies on the server returning them in that order.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.RplAssociationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.AssociateResult;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the RPL of a submission line and the RPLs associating with it.
 */
public class GetRplAssociationsTask extends AbstractTask<RplAssociationControllerStub> {

    private final RPLServer server;
    private final SubmissionKey key;
    /**
     * The line number within the submission that key identifies.
     */
    private final int lineNb;

    public GetRplAssociationsTask(UsageContext context, RPLServer server, SubmissionKey key, int lineNb) {
        super(context);
        this.server = server;
        this.key = key;
        this.lineNb = lineNb;
    }

    @Override
    protected void execute() throws Exception {
        List<AssociateResult> results = FlightServer.rpl(server).getAssociations(key, lineNb);
        // get(0) needs at least one result, or an IndexOutOfBoundsException ends the task, and
        // with exactly one result the second argument is an empty list. The subList view is copied
        // into a new ArrayList, so the controller gets a list that is detached from results.
        getControllerStub().displayAssociations(results.get(0),
            new ArrayList<AssociateResult>(results.subList(1, results.size())));
    }
}
