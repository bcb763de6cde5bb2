/*
 * Answers permission and display questions for the flight plan editor bound to one server. Action
 * permissions combine the access manager's rights, the inherited isIfps check and the
 * canRejectDelete flag fixed at construction. Display settings are read from PreferenceService on
 * every call and are never cached. The constructor subscribes to seven editor preferences; a
 * change to any of them calls optionChanged on each registered FlightPlanEditorModelListener,
 * which can then re-read the getters. release pairs with those subscriptions.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.combinedRoutes.model.AbstractCombinedRoutesConfigurationModel;
import selveria.cfmu.chmi.combinedRoutes.model.FlightPlanEditorConfigurationModel;
import selveria.cfmu.chmi.combinedRoutes.model.FlightPlanEditorModelListener;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.preference.PreferenceListener;
import selveria.cfmu.chmi.preference.PreferenceService;

import java.awt.Color;
import java.awt.Font;

import javax.swing.event.EventListenerList;

public class IfpsFlightPlanEditorModel extends AbstractCombinedRoutesConfigurationModel implements FlightPlanEditorConfigurationModel, PreferenceListener {

    private FlightAccessManager     accessManager;
    /**
     * Delete and reject need this flag as well as an IFPS server; the other IFPS actions ignore
     * it.
     */
    private final boolean           canRejectDelete;
    private final EventListenerList listenerList;

    public IfpsFlightPlanEditorModel(FPServer server, FlightAccessManager accessManager, boolean canRejectDelete) {
        super(server);
        this.accessManager = accessManager;
        this.canRejectDelete = canRejectDelete;
        listenerList = new EventListenerList();

        // These subscriptions keep the model registered with the preference service until release
        // is called.
        PreferenceService.addPreferenceListener(FPLPreferences.MSG_EDITOR_FONT, this);
        PreferenceService.addPreferenceListener(FPLPreferences.MSG_EDITOR_USE_OF_ANTI_ALIASED_FONT, this);
        PreferenceService.addPreferenceListener(FPLPreferences.EDITOR_CARET_COLOR, this);
        PreferenceService.addPreferenceListener(FPLPreferences.EDITOR_BACKGROUND_COLOR, this);
        PreferenceService.addPreferenceListener(FPLPreferences.EDITOR_FOREGROUND_COLOR, this);
        PreferenceService.addPreferenceListener(FPLPreferences.EDITOR_SELECTION_BACKGROUND_COLOR, this);
        PreferenceService.addPreferenceListener(FPLPreferences.EDITOR_SELECTION_FOREGROUND_COLOR, this);

    }

    /**
     * Both return false whatever the regulated argument, so booking and filing are never offered
     * here.
     */
    public boolean canApplyBook(boolean regulated) {
        return false;
    }

    public boolean canApplyFile(boolean regulated) {
        return false;
    }

    /**
     * Requires flight profile access on both IFPS and IFPUV, whichever server this model was built
     * for.
     */
    public boolean canProposeRoutes() {
        return accessManager.hasAccessTo_FlightProfilesAccess(FPServer.IFPS) && accessManager.hasAccessTo_FlightProfilesAccess(FPServer.IFPUV)

        ;
    }

    public boolean canTransmit() {
        // Checked against this model's own server, unlike the profile check in canProposeRoutes.
        return accessManager.hasAccessTo_TransmitAccess(server);
    }

    public boolean canSubmit() {
        return isIfps();
    }

    public boolean canDelete() {
        return isIfps() && canRejectDelete;
    }

    public boolean canReject() {
        return isIfps() && canRejectDelete;
    }

    public boolean canSuspend() {
        return isIfps();
    }

    public boolean canRefer() {
        return isIfps();
    }

    public boolean canPlotOrListProfiles() {
        return accessManager.hasAccessTo_FlightProfilesAccess(server);
    }

    public boolean canStopStart() {
        return isIfps();
    }

    public boolean canShowAssocMessages() {
        return true;
    }

    /**
     * The key and both values are ignored. Every subscribed change sends the same notification,
     * and listeners re-read whatever getters they need.
     */
    public <T> void preferenceChanged(PreferenceKey<T> key, T oldValue, T newValue) {

        for (FlightPlanEditorModelListener listener : listenerList.getListeners(FlightPlanEditorModelListener.class)) {
            listener.optionChanged();
        }

    }

    /**
     * Each getter returns the current preference value, so after optionChanged a caller sees the
     * new setting.
     */
    public Font getFont() {
        return PreferenceService.getValue(FPLPreferences.MSG_EDITOR_FONT);
    }

    public boolean useAntiAliasing(){
        return PreferenceService.getValue(FPLPreferences.MSG_EDITOR_USE_OF_ANTI_ALIASED_FONT);
    }

    public Color getCaretColour(){
        return PreferenceService.getValue(FPLPreferences.EDITOR_CARET_COLOR);
    }

    public Color getBackgroundColor() {
        return PreferenceService.getValue(FPLPreferences.EDITOR_BACKGROUND_COLOR);
    }

    public Color getForegroundColor() {
        return PreferenceService.getValue(FPLPreferences.EDITOR_FOREGROUND_COLOR);
    }

    public Color getSelectionBackgroundColor() {
        return PreferenceService.getValue(FPLPreferences.EDITOR_SELECTION_BACKGROUND_COLOR);
    }


    public Color getSelectionForegroundColor() {
        return PreferenceService.getValue(FPLPreferences.EDITOR_SELECTION_FOREGROUND_COLOR);
    }


    /**
     * Undoes the preference subscriptions made in the constructor, after which listeners stop
     * getting optionChanged calls.
     */
    public void release() {
        PreferenceService.removePreferenceListener(this);

    }

    /**
     * Registered listeners are the ones notified by preferenceChanged.
     */
    public void addListener(FlightPlanEditorModelListener listener) {
        listenerList.add(FlightPlanEditorModelListener.class, listener);
    }

    public void removeListener(FlightPlanEditorModelListener listener) {
        listenerList.remove(FlightPlanEditorModelListener.class, listener);
    }

}
