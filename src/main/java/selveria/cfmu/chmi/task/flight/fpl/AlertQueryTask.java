/*
 * Fetches the signed-in operator's alerts from one server's alert board once and shows them, after
 * passing them through the shared AlertMonitor.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.fpl.AlertMessageControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.model.flight.FlightUtil.AlertMonitor;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.domain.flight.shared.AlertMessage;
import selveria.cfmu.cua.server.AlertBoard;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Fetches the alerts sent to the signed-in operator and shows them.
 */
public class AlertQueryTask extends AbstractTask<AlertMessageControllerStub> {

    private final Enum<?> server;
    private final AlertMonitor monitor;

    /**
     * The two constructors admit only FPServer or RPLServer, kept in one Enum field for
     * FlightServer.get.
     */
    public AlertQueryTask(UsageContext context, FPServer server, AlertMonitor monitor) {
        super(context);
        this.server = server;
        this.monitor = monitor;
    }

    public AlertQueryTask(UsageContext context, RPLServer server, AlertMonitor monitor) {
        super(context);
        this.server = server;
        this.monitor = monitor;
    }

    @Override
    protected void execute() throws Exception {
        List<AlertMessage> alerts = AlertBoard.of(FlightServer.get(server)).getAlerts(ProfileSupport.operator());
        // The monitor is updated with this list, but its result is ignored: unlike the polling
        // loop, a single query always displays what it got.
        monitor.update(alerts);
        getControllerStub().displayAlerts(alerts);
    }
}
