/*
 * Parses one RPL of a submission into a route profile and shows on the map either its first leg or
 * its last leg, chosen by the sid flag. The constructor only stores its inputs, and execute does
 * all the work: it takes the RPL's line from the submission text, parses the profile points, picks
 * two adjacent points and passes their names to the map under a title.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.Arrays;
import java.util.List;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.desktop.MapApplication;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.server.IcaoMessageReader.ProfilePoint;
import selveria.cfmu.cua.server.Profiles;

/**
 * Shows on the map the SID (departure aerodrome to the route's first point) or the STAR (the
 * route's last point to the destination aerodrome) of an RPL of a submission.
 */
public class SidNStarTask extends AbstractTask<Object> {

    private final RplMessage rpl;
    private final SubmissionDetail submission;
    private final boolean sid;
    private final MapApplication map;

    public SidNStarTask(UsageContext context, RPLServer server, RplMessage rpl, SubmissionDetail submission, boolean sid,
            MapApplication map, UserDataReleaseSupplier supplier) {
        super(context);
        this.rpl = rpl;
        this.submission = submission;
        this.sid = sid;
        this.map = map;
    }

    @Override
    protected void execute() throws Exception {
        String line = selveria.cfmu.chmi.util.FlightUtil.getRplMessage(rpl, submission.getSubmissionText());
        List<ProfilePoint> points = Profiles.ofRplLine(line).points;
        // At least three profile points are required, so that a leg exists at each end of the
        // route. With points A, B, C the SID is A to B and the STAR is B to C; with two or fewer
        // points the task fails with this message.
        if (points.size() < 3) {
            throw new IllegalStateException("The route has no point to show a " + (sid ? "SID" : "STAR") + " to");
        }
        // The SID uses indices 0 and 1, and the STAR uses the last two indices. With five points,
        // the STAR uses indices 3 and 4.
        ProfilePoint from = sid ? points.get(0) : points.get(points.size() - 2);
        ProfilePoint to = sid ? points.get(1) : points.get(points.size() - 1);
        // The title names the first point for a SID and the last point for a STAR; the map
        // receives both point names in route order.
        map.show(getContext(), (sid ? "SID of " : "STAR of ") + (sid ? from.name : to.name), Arrays.asList(from.name, to.name));
    }
}
