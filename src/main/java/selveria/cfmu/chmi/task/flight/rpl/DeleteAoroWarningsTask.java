/*
 * Deletes the given AORO warnings on the RPL server and then shows the warnings that the server
 * still holds.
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
 * Deletes AORO warnings and shows those left.
 */
public class DeleteAoroWarningsTask extends AbstractTask<Object> {

    private final RPLServer server;
    private final List<AoroWarning> warnings;

    public DeleteAoroWarningsTask(UsageContext context, RPLServer server, List<AoroWarning> warnings) {
        super(context);
        this.server = server;
        this.warnings = warnings;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        rpl.deleteAoroWarnings(warnings);
        // The stub is obtained by class because the task's controller type is Object. The list is
        // reread after the delete, so it shows the server's remaining warnings rather than the old
        // list minus the deleted ones.
        getControllerStub(AoroWarningsControllerStub.class).displayWarnings(rpl.getAoroWarnings());
    }
}
