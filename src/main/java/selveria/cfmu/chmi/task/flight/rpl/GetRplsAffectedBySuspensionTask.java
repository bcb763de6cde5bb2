/*
 * Asks the RPL server for the RPLs that a stored suspension measure suspends and shows them in the
 * suspension measure controller. GetRplsForSuspensionTask makes the same getRplsAffectedBy call,
 * and only the receiving controller differs.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.SuspensionMeasureControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Lists the RPLs a kept suspension measure suspends.
 */
public class GetRplsAffectedBySuspensionTask extends AbstractTask<SuspensionMeasureControllerStub> {

    private final RPLServer server;
    private final SuspensionMeasure measure;

    public GetRplsAffectedBySuspensionTask(UsageContext context, RPLServer server,
        SuspensionMeasure measure) {
        super(context);
        this.server = server;
        this.measure = measure;
    }

    @Override
    protected void execute() throws Exception {
        // The result goes to displayRpls on the measure controller, while
        // GetSuspensionMeasuresTask fills that controller type with the measures.
        getControllerStub().displayRpls(FlightServer.rpl(server).getRplsAffectedBy(measure));
    }
}
