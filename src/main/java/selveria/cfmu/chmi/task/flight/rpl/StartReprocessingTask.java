/*
 * Fetches from the RPL reprocessor the candidate weeks and the next AIRAC date for the frozen
 * time, and lets the user pick a start date through the controller. It then starts reprocessing
 * from that date and notifies the controller.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.ReprocessorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Asks the user for the date to reprocess from (the weeks around now, or around the frozen time
 * when given) and reprocesses the RPLs from it.
 */
public class StartReprocessingTask extends AbstractTask<ReprocessorControllerStub> {

    private final RPLServer server;
    private final DateTime frozenTime;

    public StartReprocessingTask(UsageContext context, RPLServer server, DateTime frozenTime) {
        super(context);
        this.server = server;
        this.frozenTime = frozenTime;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        // Only the first two lists are read below, so the reply must hold at least two weeks;
        // otherwise get throws IndexOutOfBoundsException.
        List<List<DateTime>> weeks = rpl.reprocessor().getWeeks(frozenTime);
        DateTime nextAirac = rpl.reprocessor().getNextAiracDate(frozenTime);
        DateTime date = getControllerStub().selectReprocessorDate(nextAirac, weeks.get(0), weeks.get(1));
        // A null choice means the user cancelled: nothing is started and reprocessingStarted is
        // not called.
        if (date == null) {
            setEndMessage("Action Cancelled");
            return;
        }
        rpl.reprocessor().start(date);
        getControllerStub().reprocessingStarted();
    }
}
