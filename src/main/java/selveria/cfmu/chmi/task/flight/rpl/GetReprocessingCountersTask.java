/*
 * Reads the counters of the reprocessor on the chosen RPL server and shows them through the
 * reprocessor controller, the same controller type that ReprocessorPollingTask feeds with
 * progress.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.ReprocessorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the counters of the last reprocessing.
 */
public class GetReprocessingCountersTask extends AbstractTask<ReprocessorControllerStub> {

    private final RPLServer server;

    public GetReprocessingCountersTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        // The counters are read once per execution and are not refreshed unless the task runs
        // again.
        getControllerStub().showCounters(FlightServer.rpl(server).reprocessor().getCounters());
    }
}
