/*
 * Deletes the given suspension measures on the RPL server and then informs the controller twice.
 * First it reports the deleted measures, then it shows the measures read back from the server.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.SuspensionMeasureControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Deletes suspension measures and shows those left.
 */
public class DeleteSuspensionMeasureTask extends AbstractTask<SuspensionMeasureControllerStub> {

    private final RPLServer server;
    private final List<SuspensionMeasure> measures;

    public DeleteSuspensionMeasureTask(UsageContext context, RPLServer server,
        List<SuspensionMeasure> measures) {
        super(context);
        this.server = server;
        this.measures = measures;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        rpl.deleteSuspensions(measures);
        // The deleted list is reported before the refreshed list is shown. Neither call happens if
        // deleteSuspensions throws.
        getControllerStub().measuresDeleted(measures);
        getControllerStub().displayMeasures(rpl.getSuspensionMeasures());
    }
}
