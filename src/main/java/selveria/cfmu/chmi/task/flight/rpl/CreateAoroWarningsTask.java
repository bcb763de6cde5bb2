/*
 * Creates one AORO warning on the RPL server and then shows the full list of warnings read back
 * from the server.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.AoroWarningsControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.AoroWarning;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Creates an AORO warning and shows the warnings.
 */
public class CreateAoroWarningsTask extends AbstractTask<Object> {

    private final RPLServer server;
    private final AoroWarning warning;

    public CreateAoroWarningsTask(UsageContext context, RPLServer server, AoroWarning warning) {
        super(context);
        this.server = server;
        this.warning = warning;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        rpl.createAoroWarning(warning);
        // The task's controller type is Object, so the stub is obtained by its class. The list is
        // reread after creation, so it includes the new warning as the server stores it.
        getControllerStub(AoroWarningsControllerStub.class).displayWarnings(rpl.getAoroWarnings());
    }
}
