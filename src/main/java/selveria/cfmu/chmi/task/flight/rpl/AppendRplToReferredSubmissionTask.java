/*
 * Merges the RPLs of a submission into the list of RPLs already referred. The RPLs are fetched
 * from the server and filtered by the pending and invalid flags. A fetched RPL is added only if no
 * referred RPL has the same range start, and the merged list then goes to the controller.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.ReferSubmissionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Adds the pending and/or invalid RPLs of the submission to those to refer.
 */
public class AppendRplToReferredSubmissionTask extends AbstractTask<ReferSubmissionControllerStub> {

    private final RPLServer server;
    private final boolean pending;
    private final boolean invalid;
    private final SubmissionDetail original;
    private final List<RplMessage> referred;

    public AppendRplToReferredSubmissionTask(UsageContext context, RPLServer server, boolean pending,
        boolean invalid, SubmissionDetail original, List<RplMessage> referred) {
        super(context);
        this.server = server;
        this.pending = pending;
        this.invalid = invalid;
        this.original = original;
        this.referred = referred;
    }

    @Override
    protected void execute() throws Exception {
        // The merge works on a new list, so the given list is not changed. Entries already
        // referred stay first and keep their order.
        List<RplMessage> all = new ArrayList<RplMessage>(referred);
        SubmissionKey key = original.getSummary().getKey();
        for (RplMessage message : FlightServer.rpl(server).getRplMessages(key, pending, invalid)) {
            boolean present = false;
            for (RplMessage r : referred) {
                // A fetched message counts as present when some non-null referred entry has a
                // range start equal to its own by ==. Null entries are skipped. For example,
                // referred starts 10 and 20 with fetched starts 20 and 30 add only 30. Fetched
                // messages are checked only against the original list, not against each other.
                present |= r != null && r.getRange().getStart() == message.getRange().getStart();
            }
            if (!present) {
                all.add(message);
            }
        }
        // The flags are passed in the order invalid, then pending.
        getControllerStub().setReferredSubmission(all, invalid, pending);
    }
}
