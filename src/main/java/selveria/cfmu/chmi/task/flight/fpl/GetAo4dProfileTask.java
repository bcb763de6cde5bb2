/*
 * Renders the AO 4D profile of a flight plan as fixed-width text. The plan's message text is
 * fetched by the identifier's string form and parsed into a profile. The profile's title heads a
 * table of points with their elapsed times and levels.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightAo4dProfileControllerStub;
import selveria.cfmu.cua.domain.flight.ifps.FplIdentifier;
import selveria.cfmu.cua.server.IcaoMessageReader;
import selveria.cfmu.cua.server.Profiles;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the 4D profile the aircraft operator gave for the flight: its points with their times and levels.
 */
public class GetAo4dProfileTask extends AbstractTask<FlightAo4dProfileControllerStub> {

    private final FPServer server;
    private final FplIdentifier fplId;

    public GetAo4dProfileTask(UsageContext context, FplIdentifier fplId, String efpmGroupId, FPServer server) {
        super(context);
        this.server = server;
        this.fplId = fplId;
    }

    @Override
    protected void execute() throws Exception {
        Profiles.FlightProfile profile = Profiles.ofMessage(FlightServer.fpl(server).getText(fplId.getIdentifier()));
        StringBuilder text = new StringBuilder(profile.title).append("\n\n");
        // Header columns: POINT padded to 12 characters, EET to 8, then LEVEL, each separated by
        // one space.
        text.append(String.format("%-12s %-8s %s%n", "POINT", "EET", "LEVEL"));
        for (IcaoMessageReader.ProfilePoint point : profile.points) {
            // Minutes become HHMM, e.g. 125 minutes gives 02 and 05, printed "0205". The four
            // digits plus five spaces span the 9 characters of the EET header column, so the level
            // lines up under LEVEL.
            text.append(String.format("%-12s %02d%02d     %s%n", point.name, point.minutes / 60, point.minutes % 60, point.level));
        }
        getControllerStub().displayAo4dProfile(text.toString());
    }
}
