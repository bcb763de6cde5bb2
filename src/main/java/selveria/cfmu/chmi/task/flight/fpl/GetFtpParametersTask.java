/*
 * Reads the FTP parameters through FlightServer.get rather than the fpl accessor. It stores them
 * on the application controller together with this task's usage context.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.FPLApplicationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Fetches where and how the server's files (system logs) are fetched.
 */
public class GetFtpParametersTask extends AbstractTask<FPLApplicationControllerStub> {

    private final FPServer server;

    public GetFtpParametersTask(UsageContext context, FPServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().setServerContext(getContext(), FlightServer.get(server).getFtpParameter());
    }
}
