package selveria.cfmu.chmi.combinedRoutes.model;

import selveria.cfmu.chmi.preference.PreferenceKey;

import java.awt.Color;

/**
 * How the flight management window plots a profile.
 */
public interface PlotConfigurationModel {

    /** @return the preference holding the colour of the plotted trajectory */
    PreferenceKey<Color> getTrajectoryColour();
}
