package selveria.cfmu.chmi.combinedRoutes.model;

import java.awt.Color;
import java.awt.Font;

/**
 * What the editor of the flight management window offers (by rights and server) and how it looks.
 */
public interface FlightPlanEditorConfigurationModel {

    boolean canApplyBook(boolean regulated);

    boolean canApplyFile(boolean regulated);

    boolean canProposeRoutes();

    boolean canTransmit();

    boolean canSubmit();

    boolean canDelete();

    boolean canReject();

    boolean canSuspend();

    boolean canRefer();

    boolean canPlotOrListProfiles();

    boolean canStopStart();

    boolean canShowAssocMessages();

    Font getFont();

    boolean useAntiAliasing();

    Color getCaretColour();

    Color getBackgroundColor();

    Color getForegroundColor();

    Color getSelectionBackgroundColor();

    Color getSelectionForegroundColor();

    /** Stops following the preferences (when the window closes). */
    void release();

    void addListener(FlightPlanEditorModelListener listener);

    void removeListener(FlightPlanEditorModelListener listener);
}
