/*
 * Parses the edited message into a profile, finds the first route point whose name equals the
 * trimmed, upper-cased selection, and sets the map's time to the off-block time plus that point's
 * minutes, labelled with the flight, the point and the data release.
 */
package selveria.cfmu.chmi.task;

import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.desktop.MapApplication;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.server.IcaoMessageReader.ProfilePoint;
import selveria.cfmu.cua.server.Profiles;

/**
 * Sets the map's time to when the flight reaches the selected point of its route (to see the
 * free route airspace it meets there).
 */
public class InvalidFRASetMapTimeTask extends AbstractTask<Object> {

    private final MessageDetail detail;
    private final String selected;
    private final MapApplication map;
    private final UserDataReleaseSupplier supplier;

    public InvalidFRASetMapTimeTask(UsageContext context, FPServer server, MessageDetail detail, String selected,
            MapApplication map, UserDataReleaseSupplier supplier) {
        super(context);
        this.detail = detail;
        this.selected = selected;
        this.map = map;
        this.supplier = supplier;
    }

    @Override
    protected void execute() throws Exception {
        Profiles.FlightProfile profile = Profiles.ofMessage(detail.getText());
        // The release is resolved before the point is searched, so the user may be asked to choose
        // one even when the selection then turns out not to be on the route.
        ChmiDataRelease release = ProfileSupport.release(profile.eobd, supplier);
        String name = selected == null ? "" : selected.trim().toUpperCase();
        for (ProfilePoint point : profile.points) {
            if (point.name.equals(name)) {
                // ProfileSupport.time gives null when the off-block time is not four digits.
                map.setTime(getContext(), ProfileSupport.time(profile, point.minutes),
                        profile.title + " at " + name + " (" + release + ")");
                return;
            }
        }
        throw new IllegalArgumentException("'" + name + "' is not a point of the route");
    }
}
