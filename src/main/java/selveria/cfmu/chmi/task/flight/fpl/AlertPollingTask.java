/*
 * Runs a polling loop on one server's alert board. It reports that polling started, then on each
 * round fetches the signed-in operator's alerts, lets the shared AlertMonitor decide whether to
 * show them, and sleeps for one period. The loop ends when the task is cancelled or a fetch
 * throws.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.List;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.flight.fpl.AlertMessageControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.flight.AlertPollingStatus;
import selveria.cfmu.chmi.model.flight.FlightUtil.AlertMonitor;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.domain.flight.shared.AlertMessage;
import selveria.cfmu.cua.server.AlertBoard;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Asks the server for the operator's alerts at each period until cancelled; a list that changed
 * is shown (which opens the alert window when it holds alerts).
 */
public class AlertPollingTask extends AbstractTask<AlertMessageControllerStub> {

    private final Enum<?> server;
    private final long periodMs;
    private final AlertMonitor monitor;

    public AlertPollingTask(UsageContext context, FlightAccessManager accessManager, FPServer server, long pollingPeriodSec,
            AlertMonitor monitor) {
        super(context);
        this.server = server;
        // Seconds are turned into milliseconds once, here: a period of 30 gives 30,000 ms.
        this.periodMs = pollingPeriodSec * 1000L;
        this.monitor = monitor;
    }

    public AlertPollingTask(UsageContext context, FlightAccessManager accessManager, RPLServer server, long pollingPeriodSec,
            AlertMonitor monitor) {
        super(context);
        this.server = server;
        this.periodMs = pollingPeriodSec * 1000L;
        this.monitor = monitor;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().reportAlertPollingStatus(AlertPollingStatus.POLLING);
        // Cancellation is checked only before each round, so a cancel during the sleep takes
        // effect once the sleep ends or is interrupted.
        while (!isCancelled()) {
            try {
                List<AlertMessage> alerts = AlertBoard.of(FlightServer.get(server)).getAlerts(ProfileSupport.operator());
                // Alerts go to the controller only when the monitor's update returns true.
                if (monitor.update(alerts)) {
                    getControllerStub().displayAlerts(alerts);
                }
            } catch (RuntimeException e) {
                // A failed fetch is reported as POLLING_FAILED and rethrown, which ends the loop.
                getControllerStub().reportAlertPollingStatus(AlertPollingStatus.POLLING_FAILED);
                throw e;
            }
            // The 100 ms floor keeps a zero or negative period from reaching sleep: a period of 0
            // s sleeps 100 ms.
            Thread.sleep(Math.max(periodMs, 100L));
        }
    }
}
