/*
 * Declares typed keys for the shared preferences, and in a static initializer builds one tree
 * rooted at a "CHMI" container with "General" and "Profiles" groups. Each preference in the tree
 * pairs its key with a default value, a label and a description. getPreferences exposes that tree,
 * and PreferenceService registers it, so a read of an unset key returns these defaults. The tree
 * is complete before any caller can reach getPreferences, because the static block runs when the
 * class is initialized.
 */
package selveria.cfmu.chmi.preference;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Preferences shared by all CHMI applications (export separator, selection colour, profile plots).
 */
public class CommonPreferences {

    /**
     * PreferenceService's maps match keys by id alone, because PreferenceKey equality uses only
     * the id; two keys here with the same id would be treated as one preference.
     */
    public static final PreferenceKey<String> SEPARATOR_CHAR =
        new PreferenceKey<String>("chmi.common.export.separatorChar", String.class);

    public static final PreferenceKey<Color> FOCUS_BACKGROUND_COLOR =
        new PreferenceKey<Color>("chmi.common.colors.focusBackgroundColor", Color.class);

    /**
     * Colours for the plotted NM and AO profiles and for proposed routes, with separate colours
     * for a proposed route that is longer or shorter than the original.
     */
    public static final PreferenceKey<Color> IFPS_NM_PROFILE_COLOR =
        new PreferenceKey<Color>("chmi.common.profile.ifpsNmProfileColor", Color.class);
    public static final PreferenceKey<Color> IFPS_AO_PROFILE_COLOR =
        new PreferenceKey<Color>("chmi.common.profile.ifpsAoProfileColor", Color.class);
    public static final PreferenceKey<Color> IFPS_PROPOSED_ROUTE_COLOR =
        new PreferenceKey<Color>("chmi.common.profile.ifpsProposedRouteColor", Color.class);
    public static final PreferenceKey<Color> IFPS_PROPOSED_LONGER_ROUTE_COLOR =
        new PreferenceKey<Color>("chmi.common.profile.ifpsProposedLongerRouteColor", Color.class);
    public static final PreferenceKey<Color> IFPS_PROPOSED_SHORTER_ROUTE_COLOR =
        new PreferenceKey<Color>("chmi.common.profile.ifpsProposedShorterRouteColor", Color.class);

    public static final PreferenceKey<String> NM_PROFILE_DESC =
        new PreferenceKey<String>("chmi.common.profile.nmProfileDescription", String.class);
    public static final PreferenceKey<String> AO_PROFILE_DESC =
        new PreferenceKey<String>("chmi.common.profile.aoProfileDescription", String.class);
    public static final PreferenceKey<String> PROPOSED_ROUTE_DESC =
        new PreferenceKey<String>("chmi.common.profile.proposedRouteDescription", String.class);

    public static final PreferenceKey<Boolean> LIST_PROFILE_SHOW_SYSTEM_GENERATED_POINTS =
        new PreferenceKey<Boolean>("chmi.common.profile.listShowSystemGeneratedPoints", Boolean.class);
    public static final PreferenceKey<Boolean> CLEAR_MAP_ON_OPENING_EDITOR =
        new PreferenceKey<Boolean>("chmi.common.map.clearMapOnOpeningEditor", Boolean.class);

    /**
     * Holds only the single "CHMI" root; it is filled once by the static block and nothing in this
     * class changes it afterwards.
     */
    private static final List<PreferenceContainer> preferences = new ArrayList<PreferenceContainer>();

    static {
        final PreferenceContainer chmi = new PreferenceContainer("CHMI");
        final PreferenceContainer general = new PreferenceContainer("General");
        // The constructor takes key, default, label and description, then five flags that
        // Preference keeps in the order given.
        general.addChild(new Preference<String>(SEPARATOR_CHAR, ";", "Export Separator",
            "Character put between the fields of an exported row.", false, true, true, true, true));
        general.addChild(new Preference<Color>(FOCUS_BACKGROUND_COLOR, new Color(184, 207, 229), "Focus Background Colour",
            "Background colour of the selected rows of a table.", false, true, false, false, true));
        general.addChild(new Preference<Boolean>(CLEAR_MAP_ON_OPENING_EDITOR, Boolean.FALSE, "Clear Map On Opening Editor",
            "Clear the map when a flight plan editor opens.", false, true, true, true, true));

        final PreferenceContainer profiles = new PreferenceContainer("Profiles");
        profiles.addChild(new Preference<Color>(IFPS_NM_PROFILE_COLOR, Color.BLUE, "NM Profile Colour",
            "Colour used to plot the NM profile.", false, true, false, false, true));
        profiles.addChild(new Preference<Color>(IFPS_AO_PROFILE_COLOR, Color.MAGENTA, "AO Profile Colour",
            "Colour used to plot the AO profile.", false, true, false, false, true));
        profiles.addChild(new Preference<Color>(IFPS_PROPOSED_ROUTE_COLOR, new Color(0, 153, 0), "Proposed Route Colour",
            "Colour used to plot a proposed route.", false, true, false, false, true));
        profiles.addChild(new Preference<Color>(IFPS_PROPOSED_LONGER_ROUTE_COLOR, Color.ORANGE, "Longer Proposed Route Colour",
            "Colour used to plot a proposed route longer than the original one.", false, true, false, false, true));
        profiles.addChild(new Preference<Color>(IFPS_PROPOSED_SHORTER_ROUTE_COLOR, Color.CYAN, "Shorter Proposed Route Colour",
            "Colour used to plot a proposed route shorter than the original one.", false, true, false, false, true));
        // Only the three description preferences pass true as the first flag; every other
        // preference here passes false.
        profiles.addChild(new Preference<String>(NM_PROFILE_DESC, "NM Profile", "NM Profile Description",
            "Description used to plot the NM profile.", true, true, false, false, true));
        profiles.addChild(new Preference<String>(AO_PROFILE_DESC, "AO Profile", "AO Profile Description",
            "Description used to plot the AO profile.", true, true, false, false, true));
        profiles.addChild(new Preference<String>(PROPOSED_ROUTE_DESC, "Proposed", "Proposed Route Description",
            "Description used to plot a proposed route.", true, true, false, false, true));
        profiles.addChild(new Preference<Boolean>(LIST_PROFILE_SHOW_SYSTEM_GENERATED_POINTS, Boolean.FALSE,
            "Show System Generated Points", "List the system generated points of a profile.", false, true, true, true, true));

        // Each group is attached after it is filled, General before Profiles, and only the root
        // goes into the list; registration walks the children recursively, so preferences nested
        // in groups are still found.
        chmi.addChild(general);
        chmi.addChild(profiles);
        preferences.add(chmi);
    }

    /**
     * @return the preferences
     */
    public static List<PreferenceContainer> getPreferences() {
        // The returned view rejects adding or removing roots, but it reflects the same list the
        // static block filled.
        return Collections.unmodifiableList(preferences);
    }
}
