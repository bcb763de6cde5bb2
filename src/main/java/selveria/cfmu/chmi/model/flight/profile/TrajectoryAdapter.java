package selveria.cfmu.chmi.model.flight.profile;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selveria.cfmu.cua.domain.DateTime;

/**
 * The profiles of a flight to list or plot: for each (the NM profile, the AO profile ...) its
 * description, colour and events in order.
 */
public class TrajectoryAdapter {

    /** An event of a profile: where, when, at which level. */
    public static class Event {
        private final String name;
        private final DateTime time;
        private final String level;
        private final ProfileEventType type;

        public Event(String name, DateTime time, String level, ProfileEventType type) {
            this.name = name;
            this.time = time;
            this.level = level;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public DateTime getTime() {
            return time;
        }

        /** @return the flight level ("F350", "A045" ...), "" on the ground */
        public String getLevel() {
            return level;
        }

        public ProfileEventType getType() {
            return type;
        }
    }

    /** A profile of the flight. */
    public static class Profile {
        private final String description;
        private final Color color;
        private final List<Event> events;

        public Profile(String description, Color color, List<Event> events) {
            this.description = description;
            this.color = color;
            this.events = Collections.unmodifiableList(new ArrayList<Event>(events));
        }

        public String getDescription() {
            return description;
        }

        public Color getColor() {
            return color;
        }

        public List<Event> getEvents() {
            return events;
        }
    }

    private final String title;
    private final List<Profile> profiles;

    /**
     * @param title what the flight is (aircraft id, aerodromes, off-block time)
     */
    public TrajectoryAdapter(String title, List<Profile> profiles) {
        this.title = title;
        this.profiles = Collections.unmodifiableList(new ArrayList<Profile>(profiles));
    }

    public String getTitle() {
        return title;
    }

    public List<Profile> getProfiles() {
        return profiles;
    }
}
