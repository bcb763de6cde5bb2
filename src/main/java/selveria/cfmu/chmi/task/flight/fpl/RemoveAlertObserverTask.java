/*
 * Unregisters the observer recorded in an AlertMonitor from the alert board of a flight plan or
 * RPL server, clears the recorded id and reports termination to the alert window. The monitor is
 * shared with the caller, so clearing its id is seen by whoever registered the observer.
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
import selveria.cfmu.cua.server.AlertBoard;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Unregisters the alert window's observer.
 */
public class RemoveAlertObserverTask extends AbstractTask<AlertMessageControllerStub> {

    /**
     * Enum<?> lets both server kinds share one field for FlightServer.get.
     */
    private final Enum<?> server;
    private final AlertMonitor monitor;

    public RemoveAlertObserverTask(UsageContext context, FlightAccessManager accessManager, FPServer server, AlertMonitor monitor) {
        super(context);
        this.server = server;
        this.monitor = monitor;
    }

    public RemoveAlertObserverTask(UsageContext context, FlightAccessManager accessManager, RPLServer server, AlertMonitor monitor) {
        super(context);
        this.server = server;
        this.monitor = monitor;
    }

    @Override
    protected void execute() throws Exception {
        // With no id recorded there is nothing to remove, yet success is still reported, so a
        // second run only reports success again.
        if (monitor.getObserverId() != null) {
            AlertBoard.of(FlightServer.get(server)).removeObserver(monitor.getObserverId());
            // Clearing the id after removal keeps a later run from removing the same id twice; if
            // removeObserver throws, the id stays set.
            monitor.setObserverId(null);
        }
        getControllerStub().reportAlertObserverStatus(AlertObserverStatus.SERVICE_TERMINATION_SUCCESS, 0);
    }
}
