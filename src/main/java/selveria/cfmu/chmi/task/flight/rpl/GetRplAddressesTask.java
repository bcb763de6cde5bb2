/*
 * Asks the RPL server where the given RPLs are delivered and shows the addresses through a manager
 * controller supplied at construction. The task is typed on RplListControllerStub, but execute
 * does not call getControllerStub, so the manager alone receives the result.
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
 * Shows to whom the RPLs are delivered.
 */
public class GetRplAddressesTask extends AbstractTask<RplListControllerStub> {

    private final RPLServer server;
    /**
     * Kept as a field because the display call goes to this manager rather than to the task's own
     * controller stub.
     */
    private final RplManagerControllerStub manager;
    private final List<Rfpd> rpls;

    public GetRplAddressesTask(UsageContext context, RPLServer server, RplManagerControllerStub manager,
        List<Rfpd> rpls) {
        super(context);
        this.server = server;
        this.manager = manager;
        this.rpls = rpls;
    }

    @Override
    protected void execute() throws Exception {
        // All the RPLs go to the server in one getAddresses call.
        manager.displayAddresses(FlightServer.rpl(server).getAddresses(rpls));
    }
}
