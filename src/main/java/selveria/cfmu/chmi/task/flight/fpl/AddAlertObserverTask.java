/*
 * Starts the alert service for one server. It checks the operator's access, registers an observer
 * on the server's alert board, stores the observer id in the shared AlertMonitor and reports the
 * outcome to the controller. Each of the three outcomes (refused, failed, started) sends one
 * status, and only success carries the board's polling period.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.flight.fpl.AlertMessageControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.flight.AlertObserverStatus;
import selveria.cfmu.chmi.model.flight.FlightUtil.AlertMonitor;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.server.AlertBoard;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Registers the alert window as an observer of the server's alerts, when the operator may
 * receive alerts; the window then polls at the period the server gives.
 */
public class AddAlertObserverTask extends AbstractTask<AlertMessageControllerStub> {

    private final FlightAccessManager accessManager;
    private final Enum<?> server;
    private final AlertMonitor monitor;

    public AddAlertObserverTask(UsageContext context, FlightAccessManager accessManager, FPServer server, AlertMonitor monitor) {
        super(context);
        this.accessManager = accessManager;
        this.server = server;
        this.monitor = monitor;
    }

    public AddAlertObserverTask(UsageContext context, FlightAccessManager accessManager, RPLServer server, AlertMonitor monitor) {
        super(context);
        this.accessManager = accessManager;
        this.server = server;
        this.monitor = monitor;
    }

    @Override
    protected void execute() throws Exception {
        // The constructors admit only FPServer or RPLServer, so anything not an FPServer is cast
        // to RPLServer. FPL access is checked without the server, and RPL access is checked for
        // the given server.
        boolean allowed = server instanceof FPServer ? accessManager.hasAccessTo_ifps_AlertsAccess()
                : accessManager.hasAccessTo_AlertAccess((RPLServer) server);
        if (!allowed) {
            // A refusal is a normal end, not an error: the status goes out with a period of 0 and
            // nothing is registered.
            getControllerStub().reportAlertObserverStatus(AlertObserverStatus.SERVICE_STARTUP_NOT_ALLOWED, 0);
            return;
        }
        AlertBoard board;
        // Only RuntimeExceptions are caught. They are reported as a failed startup with period 0
        // and rethrown, so the task still ends in error.
        try {
            board = AlertBoard.of(FlightServer.get(server));
            // The observer id is set in the monitor before success is reported, so it is in place
            // by the time the controller hears of the startup.
            monitor.setObserverId(board.addObserver(ProfileSupport.operator()));
        } catch (RuntimeException e) {
            getControllerStub().reportAlertObserverStatus(AlertObserverStatus.SERVICE_STARTUP_FAILED, 0);
            throw e;
        }
        // The polling period is read from the same board the observer was added to.
        getControllerStub().reportAlertObserverStatus(AlertObserverStatus.SERVICE_STARTUP_SUCCESS, board.getPollingPeriodSeconds());
    }
}
