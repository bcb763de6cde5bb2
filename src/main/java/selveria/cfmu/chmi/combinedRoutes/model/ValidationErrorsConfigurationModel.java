package selveria.cfmu.chmi.combinedRoutes.model;

import java.awt.Color;
import java.awt.Font;

/**
 * How the flight management window shows the errors of a message, and what it may do with them.
 */
public interface ValidationErrorsConfigurationModel {

    /** @return whether the errors may be switched to IFP (manual) treatment */
    boolean canIfp();

    /** @return whether ignorable errors may be ignored */
    boolean canIgnoreErrors();

    Color getErrorAiracColour();

    Color getErrorAnomalyColour();

    Color getFocusBackgroundColour();

    Font getFont();
}
