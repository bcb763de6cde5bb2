package selveria.cfmu.chmi.combinedRoutes.model;

import java.util.EventListener;

/**
 * Hears that an option of a FlightPlanEditorConfigurationModel changed (read them all again).
 */
public interface FlightPlanEditorModelListener extends EventListener {

    void optionChanged();
}
