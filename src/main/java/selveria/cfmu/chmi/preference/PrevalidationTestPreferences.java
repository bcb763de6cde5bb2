/*
 * Declares, once at class load, a preference tree for reprocessing prevalidation at a frozen date:
 * a "CHMI" container holding a "Prevalidation Test" container with two preferences, one saying
 * whether to use the frozen date and one holding that date. getPreferences hands out a read-only
 * view of that single top-level list.
 */
package selveria.cfmu.chmi.preference;

import selveria.cfmu.cua.domain.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Preferences for testing the RPL prevalidation: reprocessing may run at a frozen date.
 */
public class PrevalidationTestPreferences {

    public static final PreferenceKey<Boolean> USE_FROZEN_DATE =
        new PreferenceKey<Boolean>("chmi.flight.rpl.prevalidation.useFrozenDate", Boolean.class);
    public static final PreferenceKey<DateTime> FROZEN_DATE =
        new PreferenceKey<DateTime>("chmi.flight.rpl.prevalidation.frozenDate", DateTime.class);

    private static final List<PreferenceContainer> preferences = new ArrayList<PreferenceContainer>();

    static {
        final PreferenceContainer chmi = new PreferenceContainer("CHMI");
        final PreferenceContainer test = new PreferenceContainer("Prevalidation Test");
        // The switch defaults to false, so reprocessing uses the current time until a user turns
        // it on.
        test.addChild(new Preference<Boolean>(USE_FROZEN_DATE, Boolean.FALSE, "Use Frozen Date",
            "Reprocess at the frozen date instead of the current time.", false, true, true, true, true));
        // The frozen date has no default (null), so a value must be set before the switch is worth
        // enabling.
        test.addChild(new Preference<DateTime>(FROZEN_DATE, null, "Frozen Date",
            "The date used for reprocessing when the frozen date is in use.", true, true, true, true, true));
        chmi.addChild(test);
        preferences.add(chmi);
    }

    /**
     * @return the preferences
     */
    public static List<PreferenceContainer> getPreferences() {
        return Collections.unmodifiableList(preferences);
    }
}
