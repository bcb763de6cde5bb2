/*
 * Reads the suspension measures from the RPL server and shows them in the suspension measure
 * controller, passing no filter argument.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.SuspensionMeasureControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the suspension measures.
 */
public class GetSuspensionMeasuresTask extends AbstractTask<SuspensionMeasureControllerStub> {

    private final RPLServer server;

    public GetSuspensionMeasuresTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        // GetRplsAffectedBySuspensionTask calls displayRpls on the same controller type.
        getControllerStub().displayMeasures(FlightServer.rpl(server).getSuspensionMeasures());
    }
}
