// Stand-in for the desktop's map application: a plot or a display of points shows what it was
// given (the points, with their times and levels) in a plain window.
package selveria.cfmu.cua.desktop;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

public class MapApplication {

    /** The map of a usage context (each window plotting has its own). */
    public class MapComponent {
        private final List<PlainWindow> windows = new ArrayList<PlainWindow>();

        /**
         * Removes everything plotted on this map.
         */
        public void clearAll() {
            synchronized (windows) {
                for (PlainWindow window : windows) {
                    window.close();
                }
                windows.clear();
            }
        }

        void add(PlainWindow window) {
            synchronized (windows) {
                windows.add(window);
            }
        }
    }

    private final java.util.Map<UsageContext, MapComponent> maps = new java.util.HashMap<UsageContext, MapComponent>();

    /**
     * @return RUNNING: the stand-in is always available
     */
    public ControllerState getState() {
        return ControllerState.RUNNING;
    }

    public synchronized MapComponent getMapComponent(UsageContext context) {
        MapComponent map = maps.get(context);
        if (map == null) {
            map = new MapComponent();
            maps.put(context, map);
        }
        return map;
    }

    /**
     * Plots the profiles of a flight, replacing the previous plot of the window when given.
     *
     * @param verticalView true to show the levels along the profile as well
     * @return the plotted profiles
     */
    public IProfileListProxy plot(UsageContext context, IProfileListProxy previous, TrajectoryAdapter trajectory,
            boolean verticalView) {
        if (previous != null) {
            previous.clear();
        }
        StringBuilder text = new StringBuilder(trajectory.getTitle()).append("\n");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(DateHelper.TIME_ZONE_UTC);
        for (TrajectoryAdapter.Profile profile : trajectory.getProfiles()) {
            text.append("\n").append(profile.getDescription()).append("\n");
            for (TrajectoryAdapter.Event event : profile.getEvents()) {
                text.append(String.format("  %-12s %s", event.getName(), event.getTime() == null ? "     " : format.format(event.getTime())));
                if (verticalView) {
                    text.append("  ").append(event.getLevel());
                }
                text.append("\n");
            }
        }
        final PlainWindow window = PlainWindow.show("Map - " + trajectory.getTitle(), text.toString());
        getMapComponent(context).add(window);
        return new IProfileListProxy() {
            public void clear() {
                window.close();
            }
        };
    }

    /**
     * Shows named objects (points, aerodromes, airspaces) on the map.
     */
    public void show(UsageContext context, String title, List<String> names) {
        StringBuilder text = new StringBuilder(title).append("\n\n");
        for (String name : names) {
            text.append("  ").append(name).append("\n");
        }
        getMapComponent(context).add(PlainWindow.show("Map - " + title, text.toString()));
    }

    /**
     * Sets the time the map shows (its airspace availability).
     */
    public void setTime(UsageContext context, DateTime time, String what) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(DateHelper.TIME_ZONE_UTC);
        getMapComponent(context).add(PlainWindow.show("Map - time", "Map time set to " + format.format(time) + " UTC\n(" + what + ")"));
    }
}
