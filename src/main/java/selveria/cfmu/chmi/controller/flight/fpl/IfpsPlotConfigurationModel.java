/*
 * Gives IFPS plots their trajectory colour setting by naming the preference key that holds it.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.combinedRoutes.model.AbstractCombinedRoutesConfigurationModel;
import selveria.cfmu.chmi.combinedRoutes.model.PlotConfigurationModel;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;

import java.awt.Color;

public class IfpsPlotConfigurationModel extends AbstractCombinedRoutesConfigurationModel implements PlotConfigurationModel {

    public IfpsPlotConfigurationModel() {

    }

    /**
     * Returns the key rather than a colour, so callers look up the current value themselves.
     */
    public PreferenceKey<Color> getTrajectoryColour() {
        return CommonPreferences.IFPS_AO_PROFILE_COLOR;
    }

}
