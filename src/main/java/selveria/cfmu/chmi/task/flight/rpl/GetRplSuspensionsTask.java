/*
 * Asks the RPL server which suspension measures apply to the given RPLs and shows them in the RPL
 * list controller. GetRplsAffectedBySuspensionTask does the reverse lookup, from a measure to its
 * RPLs.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.RplListControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the suspension measures suspending the RPLs.
 */
public class GetRplSuspensionsTask extends AbstractTask<RplListControllerStub> {

    private final RPLServer server;
    private final List<Rfpd> rpls;

    public GetRplSuspensionsTask(UsageContext context, RPLServer server, List<Rfpd> rpls) {
        super(context);
        this.server = server;
        this.rpls = rpls;
    }

    @Override
    protected void execute() throws Exception {
        // The whole list is sent in a single call.
        getControllerStub().displaySuspensions(FlightServer.rpl(server).getSuspensionsOf(rpls));
    }
}
