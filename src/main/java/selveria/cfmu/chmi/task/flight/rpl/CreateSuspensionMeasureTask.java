/*
 * Asks the RPL server for a new suspension measure and passes it to the controller, which receives
 * it through measureCreated. Nothing is stored on the server by this task itself.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.SuspensionMeasureControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Gives a new suspension measure to edit.
 */
public class CreateSuspensionMeasureTask extends AbstractTask<SuspensionMeasureControllerStub> {

    private final RPLServer server;

    public CreateSuspensionMeasureTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().measureCreated(FlightServer.rpl(server).newSuspensionMeasure());
    }
}
