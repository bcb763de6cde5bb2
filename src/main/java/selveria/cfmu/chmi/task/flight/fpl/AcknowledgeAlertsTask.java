/*
 * Acknowledges a set of alerts on a flight server's alert board for the signed-in operator, then
 * tells the controller which ids were done. The two constructors admit only an FPServer or an
 * RPLServer, and both are kept in one Enum field for FlightServer.get.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.fpl.AlertMessageControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.domain.flight.shared.AlertMessageId;
import selveria.cfmu.cua.server.AlertBoard;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Acknowledges the alerts (for the signed-in operator).
 */
public class AcknowledgeAlertsTask extends AbstractTask<AlertMessageControllerStub> {

    private final Enum<?> server;
    private final List<AlertMessageId> ids;

    public AcknowledgeAlertsTask(UsageContext context, FPServer server, List<AlertMessageId> ids) {
        super(context);
        this.server = server;
        // Copied, so the alerts acknowledged are the ones given when the task was made, whatever
        // the caller does to its list afterwards.
        this.ids = new ArrayList<AlertMessageId>(ids);
    }

    public AcknowledgeAlertsTask(UsageContext context, RPLServer server, List<AlertMessageId> ids) {
        super(context);
        this.server = server;
        this.ids = new ArrayList<AlertMessageId>(ids);
    }

    @Override
    protected void execute() throws Exception {
        // The board takes plain string ids, while the controller is given the original
        // AlertMessageId objects, and only when the acknowledgement returned without throwing.
        List<String> names = new ArrayList<String>();
        for (AlertMessageId id : ids) {
            names.add(id.getId());
        }
        AlertBoard.of(FlightServer.get(server)).acknowledgeAlerts(ProfileSupport.operator(), names);
        getControllerStub().alertsAcknowledged(ids);
    }
}
