/*
 * Runs getRplsAffectedBy for a suspension measure that is being edited and shows the RPLs it
 * matches in the edition controller. The server call matches that of
 * GetRplsAffectedBySuspensionTask.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.SuspensionMeasureEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Lists the RPLs an edited suspension measure would suspend.
 */
public class GetRplsForSuspensionTask extends AbstractTask<SuspensionMeasureEditionControllerStub> {

    private final RPLServer server;
    private final SuspensionMeasure measure;

    public GetRplsForSuspensionTask(UsageContext context, RPLServer server, SuspensionMeasure measure) {
        super(context);
        this.server = server;
        this.measure = measure;
    }

    @Override
    protected void execute() throws Exception {
        // Whether the measure has been stored is not checked here, and the server gets the object
        // exactly as the editor holds it.
        getControllerStub().displayRpls(FlightServer.rpl(server).getRplsAffectedBy(measure));
    }
}
