/*
 * Polls the RPL server for a submission's processing progress and reports it to the editor
 * controller, looping until the task is cancelled.
 */
package selveria.cfmu.chmi.task.flight.rpl.editor;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Shows the processing's progress every period (seconds under 1000, else milliseconds) until
 * cancelled.
 */
public class GetProgressTask extends AbstractTask<SubmissionEditorControllerStub> {

    private final RPLServer server;
    private final SubmissionKey key;
    private final Integer period;

    public GetProgressTask(UsageContext context, RPLServer server, SubmissionKey key, Integer period) {
        super(context);
        this.server = server;
        this.key = key;
        this.period = period;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        // For example, 5 gives 5000 ms, 999 gives 999000 ms and 1500 stays 1500 ms. A null period
        // throws NullPointerException on unboxing.
        long millis = period.intValue() < 1000 ? period.intValue() * 1000L : period.intValue();
        while (!isCancelled()) {
            getControllerStub().reportProgress(rpl.getProgress(key));
            // Cancellation is checked only between sleeps, so it can take up to one period to take
            // effect. An interrupt during the sleep throws InterruptedException out of execute.
            Thread.sleep(millis);
        }
    }
}
