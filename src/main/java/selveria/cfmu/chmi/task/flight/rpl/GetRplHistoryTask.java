/*
 * Fetches the history of one RPL and shows it in the RPL history controller with a single server
 * call.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.RplHistoryControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the history of an RPL.
 */
public class GetRplHistoryTask extends AbstractTask<RplHistoryControllerStub> {

    private final RPLServer server;
    private final Rfpd rpl;

    public GetRplHistoryTask(UsageContext context, RPLServer server, Rfpd rpl) {
        super(context);
        this.server = server;
        this.rpl = rpl;
    }

    @Override
    protected void execute() throws Exception {
        // The whole Rfpd is sent here, whereas the flight plan data tasks send only its key.
        getControllerStub().displayHistory(FlightServer.rpl(server).getRplHistory(rpl));
    }
}
