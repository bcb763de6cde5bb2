/*
 * Writes the monitoring matches to the flight plan server in the signed-in operator's name; unlike
 * the task that fetches these settings, it shows nothing afterwards.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.fpl.MessageMonitoringControllerStub;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringMatch;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Saves the message monitoring settings.
 */
public class SetMessageMonitoringTask extends AbstractTask<MessageMonitoringControllerStub> {

    private final FPServer server;
    private final List<MonitoringMatch> matches;

    public SetMessageMonitoringTask(UsageContext context, List<MonitoringMatch> matches, FPServer server) {
        super(context);
        this.server = server;
        // Copied at construction, so changes to the caller's list after the task is built do not
        // change what is saved.
        this.matches = new ArrayList<MonitoringMatch>(matches);
    }

    @Override
    protected void execute() throws Exception {
        // Success shows only as the task finishing, and a failure shows as the exception thrown
        // from execute.
        FlightServer.fpl(server).setMonitoring(ProfileSupport.operator(), matches);
    }
}
