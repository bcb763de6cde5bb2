/*
 * Makes the same originating-submission lookup as GetOriginatingSubmissionTask for an Rfpd. The
 * result goes to the association controller, which GetRplAssociationsTask also fills with
 * associations.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.RplAssociationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the submission an associated RPL comes from.
 */
public class GetRfpdOriginatingSubmissionTask extends AbstractTask<RplAssociationControllerStub> {

    private final RPLServer server;
    private final Rfpd rpl;

    public GetRfpdOriginatingSubmissionTask(UsageContext context, RPLServer server, Rfpd rpl) {
        super(context);
        this.server = server;
        this.rpl = rpl;
    }

    @Override
    protected void execute() throws Exception {
        // The association controller's method is displayOriginalSubmission, not the list
        // controller's displayOriginatingSubmission.
        getControllerStub().displayOriginalSubmission(FlightServer.rpl(server).getOriginatingSubmission(rpl));
    }
}
