/*
 * Polls the bulk output processor of the RPL server in a loop until the task is cancelled. On
 * every pass it sends the processor state to the controller. It sends the executed and scheduled
 * runs only when the last run id or the number of scheduled runs has changed since the last push.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.BulkProcessorState;
import selveria.cfmu.cua.domain.flight.rpl.BulkScheduledRun;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Polls the bulk output processor until cancelled: its state every period (which executes the
 * scheduled runs due), and the runs whenever they changed.
 */
public class BulkOuptutPollingTask extends AbstractTask<BulkOutputControllerStub> {

    private final RPLServer server;
    private final long period;

    public BulkOuptutPollingTask(UsageContext context, RPLServer server, long period) {
        super(context);
        this.server = server;
        this.period = period;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        // Both trackers start at -1. A list size is never -1, so the first pass always pushes both
        // run lists.
        int lastRunId = -1;
        int scheduled = -1;
        while (!isCancelled()) {
            BulkProcessorState state = rpl.bulk().getProcessorState();
            getControllerStub().setBulkProcessorState(state);
            List<BulkScheduledRun> runs = rpl.bulk().getScheduledRuns();
            // Only these two values detect a change. For example, if one scheduled run is swapped
            // for another, the count stays the same and the lists are not refreshed until the last
            // run id also changes.
            if (state.getLastRunId() != lastRunId || runs.size() != scheduled) {
                lastRunId = state.getLastRunId();
                scheduled = runs.size();
                getControllerStub().setExecutedRuns(rpl.bulk().getExecutedRuns());
                getControllerStub().setScheduledRuns(runs);
            }
            // The period is in milliseconds. Cancellation is checked only between passes, so
            // stopping can take up to one period plus the server calls. An interrupt during the
            // sleep ends execute with InterruptedException.
            Thread.sleep(period);
        }
    }
}
