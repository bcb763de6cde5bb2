package selveria.cfmu.chmi.task;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.flight.profile.ProfileEventType;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.util.UserDataReleaseSupplier;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.QueryOriginator;
import selveria.cfmu.cua.server.IcaoMessageReader.ProfilePoint;
import selveria.cfmu.cua.server.Profiles.FlightProfile;

/**
 * What the profile, plot and flight-plan tasks share: the profile of a flight as a trajectory,
 * the hand-over of a plot to the window that asked for it, the signed-in operator.
 */
public final class ProfileSupport {

    private ProfileSupport() {
    }

    /**
     * @return the name of the signed-in operator, who the server records for a change
     */
    public static String operator() {
        return ChmiAccess.getProfile().getUserName();
    }

    private static final String SESSION = Long.toString(System.currentTimeMillis());

    /**
     * @return who asks the server (for a lock): the operator, the machine and this program's
     *         session
     */
    public static QueryOriginator originator() {
        String machine;
        try {
            machine = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            machine = "localhost";
        }
        return new QueryOriginator(operator(), machine, SESSION);
    }

    /**
     * @return the flight's profile, described and coloured as the preferences say
     */
    public static TrajectoryAdapter trajectory(FlightProfile profile, PreferenceKey<Color> color, PreferenceKey<String> description) {
        return new TrajectoryAdapter(profile.title, Collections.singletonList(profile(profile, color, description)));
    }

    /**
     * @return the events of the profile: the aerodromes and route points, each at the time and
     *         level the flight plan gives
     */
    private static TrajectoryAdapter.Profile profile(FlightProfile profile, PreferenceKey<Color> color,
            PreferenceKey<String> description) {
        List<TrajectoryAdapter.Event> events = new ArrayList<TrajectoryAdapter.Event>();
        for (int i = 0; i < profile.points.size(); i++) {
            ProfilePoint point = profile.points.get(i);
            boolean aerodrome = i == 0 || i == profile.points.size() - 1;
            events.add(new TrajectoryAdapter.Event(point.name, time(profile, point.minutes), point.level,
                    aerodrome ? ProfileEventType.AERODROME : ProfileEventType.ROUTE_POINT));
        }
        return new TrajectoryAdapter.Profile(PreferenceService.getValue(description), PreferenceService.getValue(color), events);
    }

    /**
     * @return the time of a point: the off-block date and time plus the minutes (today when the
     *         date is not given); null without an off-block time
     */
    public static DateTime time(FlightProfile profile, int minutes) {
        if (profile.eobt == null || !profile.eobt.matches("[0-9]{4}")) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (profile.eobd != null && profile.eobd.matches("[0-9]{6}")) {
            calendar.set(2000 + Integer.parseInt(profile.eobd.substring(0, 2)), Integer.parseInt(profile.eobd.substring(2, 4)) - 1,
                    Integer.parseInt(profile.eobd.substring(4)));
        }
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(profile.eobt.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(profile.eobt.substring(2)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, minutes);
        return DateHelper.createDateTime(calendar.getTimeInMillis());
    }

    /**
     * @return the data release of the flight's date (YYMMDD; now when not given); when it is not
     *         the current one, the supplier (if any) is asked on the Swing thread to choose
     *         between the two
     */
    public static ChmiDataRelease release(String eobd, final UserDataReleaseSupplier supplier) throws Exception {
        final ChmiDataRelease current = new ChmiDataRelease(DateHelper.createDateTime());
        if (eobd == null || !eobd.matches("[0-9]{6}")) {
            return current;
        }
        FlightProfile day = new FlightProfile(eobd, "0000", eobd, Collections.<ProfilePoint> emptyList());
        final ChmiDataRelease flight = new ChmiDataRelease(time(day, 0));
        if (flight.equals(current) || supplier == null) {
            return flight;
        }
        final ChmiDataRelease[] chosen = new ChmiDataRelease[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                chosen[0] = supplier.getUserDataReleaseSelection(flight, current);
            }
        });
        if (chosen[0] == null) {
            throw new IllegalStateException("No data release chosen");
        }
        return chosen[0];
    }

    /**
     * Hands a plot to the window that asked for it: its stub's plotCompleted (each window's stub
     * declares its own).
     */
    public static void plotCompleted(Object stub, Class<?> plotType, Object plot) throws Exception {
        if (stub == null) {
            return;
        }
        try {
            Method method = stub.getClass().getMethod("plotCompleted", plotType);
            method.invoke(stub, plot);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("The window cannot receive a plot", e);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
