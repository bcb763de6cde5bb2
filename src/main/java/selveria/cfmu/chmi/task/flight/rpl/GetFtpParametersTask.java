/*
 * Reads the FTP parameters of the chosen server and passes them, with this task's usage context,
 * to the RPL application controller.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.RPLApplicationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Hands the server's FTP parameters to the RPL application.
 */
public class GetFtpParametersTask extends AbstractTask<RPLApplicationControllerStub> {

    private final RPLServer server;

    public GetFtpParametersTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        // This goes through FlightServer.get, not FlightServer.rpl as the sibling tasks do, and
        // the context and parameters reach the controller in one call.
        getControllerStub().setServerContext(getContext(), FlightServer.get(server).getFtpParameter());
    }
}
