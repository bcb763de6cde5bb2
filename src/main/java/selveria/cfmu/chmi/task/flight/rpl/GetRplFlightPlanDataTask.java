/*
 * Builds one text block with the flight plan data of each RPL in the chosen format and shows it in
 * the flight plan data controller. It makes one server call per RPL, in list order, and any
 * failure ends the task before anything is shown.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.RplFlightPlanDataControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Shows the flight plan data of the RPLs in the format.
 */
public class GetRplFlightPlanDataTask extends AbstractTask<RplFlightPlanDataControllerStub> {

    private final RPLServer server;
    private final List<Rfpd> rpls;
    private final RplFormat format;

    public GetRplFlightPlanDataTask(UsageContext context, RPLServer server, List<Rfpd> rpls,
        RplFormat format) {
        super(context);
        this.server = server;
        this.rpls = rpls;
        this.format = format;
    }

    @Override
    protected void execute() throws Exception {
        RplServer rpl = FlightServer.rpl(server);
        StringBuilder text = new StringBuilder();
        // Every entry ends with a newline and a blank line separates entries, so for two RPLs
        // whose texts are A and B the result is "A\n\nB\n", and an empty list gives "".
        for (Rfpd r : rpls) {
            if (text.length() > 0) {
                text.append('\n');
            }
            // Only the Rfpd's key is sent, not the whole object.
            text.append(rpl.getFlightPlanData(r.getKey(), format)).append('\n');
        }
        // The format goes to the controller along with the assembled text.
        getControllerStub().displayRplText(text.toString(), format);
    }
}
