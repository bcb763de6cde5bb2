/*
 * Asks the flight plan server chosen by the FPServer value for its message monitoring settings and
 * hands the result straight to the monitoring window's controller stub in one step.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.MessageMonitoringControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Fetches the message monitoring settings.
 */
public class GetMessageMonitoringTask extends AbstractTask<MessageMonitoringControllerStub> {

    private final FPServer server;

    public GetMessageMonitoringTask(UsageContext context, FPServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        // The read and the display happen in the same call, so the window only gets data once the
        // server has answered.
        getControllerStub().displayMonitorMatchCatalogueData(FlightServer.fpl(server).getMonitoring());
    }
}
