/*
 * Polls the reprocessor's progress in a loop and pushes each reading to the reprocessor controller
 * until the task is cancelled.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.ReprocessorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Shows the reprocessing's progress every period (seconds under 1000, else milliseconds) until
 * cancelled.
 */
public class ReprocessorPollingTask extends AbstractTask<ReprocessorControllerStub> {

    private final RPLServer server;
    private final long period;

    public ReprocessorPollingTask(UsageContext context, RPLServer server, long period) {
        super(context);
        this.server = server;
        this.period = period;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        // Cancellation is checked once per pass, so it takes effect only after the current sleep.
        // The first reading is shown at once, and an interrupt during the sleep throws
        // InterruptedException out of execute.
        while (!isCancelled()) {
            getControllerStub().showProgress(rpl.reprocessor().getProgress());
            // For example, a period of 5 sleeps 5000 ms, 999 sleeps 999000 ms, 1000 sleeps 1000
            // ms, 0 gives no pause, and a negative period makes Thread.sleep throw
            // IllegalArgumentException.
            Thread.sleep(period < 1000 ? period * 1000 : period);
        }
    }
}
