/*
 * Supplies validation-error display settings for a server: IFP actions and ignoring errors are
 * allowed only when the base model reports IFPS, and colours and font are read from stored
 * preferences on each call.
 */
package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.combinedRoutes.model.AbstractCombinedRoutesConfigurationModel;
import selveria.cfmu.chmi.combinedRoutes.model.ValidationErrorsConfigurationModel;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;

import java.awt.Color;
import java.awt.Font;

public class IfpsValidationErrorsModel extends AbstractCombinedRoutesConfigurationModel implements ValidationErrorsConfigurationModel{

    public IfpsValidationErrorsModel(FPServer server) {
        super(server);
    }

    public boolean canIfp() {
        return isIfps();
    }

    public boolean canIgnoreErrors() {
        return isIfps();
    }

    public Color getErrorAiracColour() {
        return PreferenceService.getValue(FPLPreferences.EDITOR_ERROR_AIRAC_COLOR);
    }

    public Color getErrorAnomalyColour() {
        return PreferenceService.getValue(FPLPreferences.EDITOR_ERROR_ANOMALY_COLOR);
    }

    public Color getFocusBackgroundColour() {
        return PreferenceService.getValue(CommonPreferences.FOCUS_BACKGROUND_COLOR);
    }

    /**
     * Derives a font three points smaller than the message editor font preference, e.g. a 12-point
     * preference gives 9 points, keeping its family and style.
     */
    public Font getFont() {
        Font editorFont = PreferenceService.getValue(FPLPreferences.MSG_EDITOR_FONT);
        return editorFont.deriveFont(editorFont.getSize2D()-3);
    }
}
