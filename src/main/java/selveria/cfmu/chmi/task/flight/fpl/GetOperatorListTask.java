/*
 * Fetches the operators known to the alert board of either a flight plan server or an RPL server
 * and passes them to the alert window's controller stub.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.AlertMessageControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.AlertBoard;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Fetches the operators an alert can be sent to.
 */
public class GetOperatorListTask extends AbstractTask<AlertMessageControllerStub> {

    /**
     * Held as Enum<?> so that both server kinds share one field; it is handed to FlightServer.get
     * to reach the server whose alert board is read.
     */
    private final Enum<?> server;

    public GetOperatorListTask(UsageContext context, FPServer server) {
        super(context);
        this.server = server;
    }

    public GetOperatorListTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayOperatorsList(AlertBoard.of(FlightServer.get(server)).getOperators());
    }
}
