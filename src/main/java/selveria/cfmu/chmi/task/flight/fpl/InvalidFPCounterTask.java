/*
 * Polls the flight plan server for its count of invalid flight plans and pushes it, as text, to
 * the application controller stub for this context, repeating until the task is cancelled.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.FPLApplicationControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows how many flight plans are invalid, again at each period until cancelled.
 */
public class InvalidFPCounterTask extends AbstractTask<FPLApplicationControllerStub> {

    private final FPServer server;
    private final long period;

    public InvalidFPCounterTask(UsageContext context, FPServer server, long period) {
        super(context);
        this.server = server;
        this.period = period;
    }

    @Override
    protected void execute() throws Exception {
        while (!isCancelled()) {
            getControllerStub().setInvalidCount(getContext(), Integer.toString(FlightServer.fpl(server).getInvalidCount()));
            // The sleep is at least 100 ms, so a period of 0 or a negative one still waits 100 ms
            // between reads, while 5000 waits 5 s. Cancellation is checked once per round, after
            // the sleep.
            Thread.sleep(Math.max(period, 100L));
        }
    }
}
