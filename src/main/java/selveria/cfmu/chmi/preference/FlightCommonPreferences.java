package selveria.cfmu.chmi.preference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handle common preferences defined at the CHMI level.
 */
public class FlightCommonPreferences {
  
    private static final List<PreferenceContainer> preferences = new ArrayList<PreferenceContainer>();

    static {
        // Builds its own CHMI > FLIGHT application > General > Colours tree. These containers are
        // separate objects from the same-named ones built in FPLPreferences.
        final PreferenceContainer chmi = new PreferenceContainer("CHMI");
        final PreferenceContainer flight = new PreferenceContainer("FLIGHT application");
        final PreferenceContainer general = new PreferenceContainer("General");
		final PreferenceContainer colors = new PreferenceContainer("Colours");
        // The Colours container is given no preferences in this class.
        general.addChild(colors);
        flight.addChild(general);
        chmi.addChild(flight);
        preferences.add(chmi);
    }

    /**
     * True if the preferences have been requested else false.
     */
    private static boolean isUsed = false;

    /**
     * @return the preferences
     */
    public static List<PreferenceContainer> getPreferences() {
        // Set on every call and never cleared, as in FPLPreferences.
        isUsed = true;
        return Collections.unmodifiableList(preferences);
    }

    /**
     * @return <code>true</code> if the preferences have been requested,
     *         <code>false</code> otherwise.
     */
    public static boolean isUsed() {
        return isUsed;
    }

}
