package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.ControllerState;

/**
 * Told of the changes of a controller: of its state, and of its other properties (such as the
 * UI state of a UI controller).
 */
public interface IControllerStateListener<T extends Controller> {

    void stateChanged(T controller, ControllerState previousState, ControllerState newState);

    void propertyChanged(T controller);
}
