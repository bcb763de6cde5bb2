package selveria.cfmu.chmi.task;

import java.util.Arrays;
import java.util.List;

import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.desktop.MapApplication;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.server.IcaoMessageReader.ProfilePoint;
import selveria.cfmu.cua.server.Profiles;

/**
 * Shows on the map the SID (the departure aerodrome to the route's first point) or the STAR (the
 * route's last point to the destination aerodrome) of the edited flight plan, in the data release
 * of the flight's date.
 */
public class SidNStarTask extends AbstractTask<Object> {

    private final String aerodrome;
    private final boolean sid;
    private final MessageDetail detail;
    private final MapApplication map;
    private final UserDataReleaseSupplier supplier;

    public SidNStarTask(UsageContext context, FPServer server, String aerodrome, boolean sid, MessageDetail detail,
            MapApplication map, UserDataReleaseSupplier supplier) {
        super(context);
        this.aerodrome = aerodrome;
        this.sid = sid;
        this.detail = detail;
        this.map = map;
        this.supplier = supplier;
    }

    @Override
    protected void execute() throws Exception {
        Profiles.FlightProfile profile = Profiles.ofMessage(detail.getText());
        ChmiDataRelease release = ProfileSupport.release(profile.eobd, supplier);
        List<ProfilePoint> points = profile.points;
        if (points.size() < 3) {
            throw new IllegalStateException("The route has no point to show a " + (sid ? "SID" : "STAR") + " to");
        }
        String point = sid ? points.get(1).name : points.get(points.size() - 2).name;
        map.show(getContext(), (sid ? "SID of " : "STAR of ") + aerodrome + " (" + release + ")",
                sid ? Arrays.asList(aerodrome, point) : Arrays.asList(point, aerodrome));
    }
}
