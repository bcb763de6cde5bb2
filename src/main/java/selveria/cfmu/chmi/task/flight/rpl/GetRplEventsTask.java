/*
 * Asks the RPL server for the system events of the given RPLs and shows them through the manager
 * controller handed in, just as GetRplAddressesTask shows addresses. Execute does not use the
 * task's own controller stub.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.RplListControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.RplManagerControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the system events of the RPLs.
 */
public class GetRplEventsTask extends AbstractTask<RplListControllerStub> {

    private final RPLServer server;
    private final RplManagerControllerStub manager;
    private final List<Rfpd> rpls;

    public GetRplEventsTask(UsageContext context, RPLServer server, RplManagerControllerStub manager,
        List<Rfpd> rpls) {
        super(context);
        this.server = server;
        this.manager = manager;
        this.rpls = rpls;
    }

    @Override
    protected void execute() throws Exception {
        // One server call covers the whole list, and its result goes to displayEvents unchanged.
        manager.displayEvents(FlightServer.rpl(server).getEvents(rpls));
    }
}
