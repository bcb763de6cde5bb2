/*
 * Saves a suspension measure on the RPL server picked by the server value, then tells the editing
 * controller that the save is complete. The text that the server returns becomes the task's end
 * message.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.SuspensionMeasureEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Keeps a checked suspension measure.
 */
public class SaveSuspensionTask extends AbstractTask<SuspensionMeasureEditionControllerStub> {

    private final RPLServer server;
    private final SuspensionMeasure measure;
    private final boolean existing;

    public SaveSuspensionTask(UsageContext context, RPLServer server, SuspensionMeasure measure,
        boolean existing) {
        super(context);
        this.server = server;
        this.measure = measure;
        this.existing = existing;
    }

    @Override
    protected void execute() throws Exception {
        // The existing flag goes to saveSuspension unchanged. saveComplete is reached only if that
        // call returns without throwing.
        setEndMessage(FlightServer.rpl(server).saveSuspension(measure, existing));
        getControllerStub().saveComplete();
    }
}
