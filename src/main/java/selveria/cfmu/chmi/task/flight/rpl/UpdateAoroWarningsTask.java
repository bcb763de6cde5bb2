/*
 * Sends the new message for the listed AORO warnings to the RPL server. It then reloads all AORO
 * warnings from that server and shows them.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.AoroWarningsControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.AoroWarning;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Gives AORO warnings a new text and shows the warnings.
 */
public class UpdateAoroWarningsTask extends AbstractTask<Object> {

    private final RPLServer server;
    private final List<AoroWarning> warnings;
    private final String message;

    public UpdateAoroWarningsTask(UsageContext context, RPLServer server, List<AoroWarning> warnings,
        String message) {
        super(context);
        this.server = server;
        this.warnings = warnings;
        this.message = message;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        rpl.updateAoroWarnings(warnings, message);
        // The task's stub type is Object, so the warnings controller is requested by its class.
        // The list is read again after the update, so the display shows the server's state rather
        // than the local list.
        getControllerStub(AoroWarningsControllerStub.class).displayWarnings(rpl.getAoroWarnings());
    }
}
