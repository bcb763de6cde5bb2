/*
 * Asks the RPL server to check a suspension measure and uses the text it returns as the task's end
 * message. The existing flag is passed through unchanged, and the controller is not called.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.SuspensionMeasureEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Checks a suspension measure; the end message tells how many RPLs it suspends.
 */
public class CheckSuspensionTask extends AbstractTask<SuspensionMeasureEditionControllerStub> {

    private final RPLServer server;
    private final SuspensionMeasure measure;
    private final boolean existing;

    public CheckSuspensionTask(UsageContext context, RPLServer server, SuspensionMeasure measure,
        boolean existing) {
        super(context);
        this.server = server;
        this.measure = measure;
        this.existing = existing;
    }

    @Override
    protected void execute() throws Exception {
        // The returned string is shown as it is; nothing in this task reads or changes it.
        setEndMessage(FlightServer.rpl(server).checkSuspension(measure, existing));
    }
}
