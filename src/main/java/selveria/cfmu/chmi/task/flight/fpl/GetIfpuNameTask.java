/*
 * Reads the IFPU name from the chosen FP server and stores it on the application controller under
 * this task's usage context.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.FPLApplicationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Fetches the name of the IFPU the application works for.
 */
public class GetIfpuNameTask extends AbstractTask<FPLApplicationControllerStub> {

    private final FPServer server;

    public GetIfpuNameTask(UsageContext context, FPServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().setIfpuName(getContext(), FlightServer.fpl(server).getIfpuName());
    }
}
