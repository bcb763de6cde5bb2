// Stand-in for the servers' profile computation: a profile is the route's points in order with
// the times and levels the flight plan (or RPL) gives.
package selveria.cfmu.cua.server;

import java.util.List;

import selveria.cfmu.cua.domain.flight.rpl.RplFormat;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.server.IcaoMessageReader.IcaoMessage;
import selveria.cfmu.cua.server.IcaoMessageReader.ProfilePoint;

/**
 * Profiles of ICAO messages (IFPS, IFPU-V) and of RPL lines (RPL, RCAT).
 */
public final class Profiles {

    private Profiles() {
    }

    /** The profile of a flight: what it is, when it leaves, and its points. */
    public static class FlightProfile {
        public final String title;
        /** Off-block time HHMM and date YYMMDD (null when not given). */
        public final String eobt;
        public final String eobd;
        public final List<ProfilePoint> points;

        public FlightProfile(String title, String eobt, String eobd, List<ProfilePoint> points) {
            this.title = title;
            this.eobt = eobt;
            this.eobd = eobd;
            this.points = points;
        }
    }

    /**
     * @throws IllegalArgumentException when the message's route cannot be read
     */
    public static FlightProfile ofMessage(String text) {
        IcaoMessage message = IcaoMessageReader.read(text);
        if (message.adep == null || message.speed == null || message.ades == null) {
            throw new IllegalArgumentException("No profile: the route of the message cannot be read");
        }
        return new FlightProfile(message.aircraftId + " " + message.adep + "-" + message.ades + " EOBT " + message.eobt,
                message.eobt, message.dof, IcaoMessageReader.profile(message.adep, message.speed + message.level,
                        message.route, message.ades, message.eet, message.otherInfo));
    }

    /**
     * @param line an RPL line ("+ 240101 241231 1234567 ABC123  B738/M EGLL1200 N0450F350 ... EDDF0120")
     * @throws IllegalArgumentException when the line cannot be read
     */
    public static FlightProfile ofRplLine(String line) {
        RplLineReader.RplLine rpl = RplLineReader.readLine(line.trim());
        if (rpl.adep == null || rpl.speed == null || rpl.ades == null) {
            throw new IllegalArgumentException("No profile: the RPL line cannot be read");
        }
        return new FlightProfile(rpl.aircraftId + " " + rpl.adep + "-" + rpl.ades + " EOBT " + rpl.eobt, rpl.eobt, null,
                IcaoMessageReader.profile(rpl.adep, rpl.speed + rpl.levelText, rpl.route, rpl.ades, rpl.eet, null));
    }

    /**
     * @return the profile of a kept RPL
     */
    public static FlightProfile ofRpl(RplServer server, RfpdKey key) {
        return ofRplLine(server.getFlightPlanData(key, RplFormat.IFPS));
    }
}
