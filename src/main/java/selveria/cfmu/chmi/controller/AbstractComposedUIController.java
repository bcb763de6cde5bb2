package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;

import java.util.ArrayList;
import java.util.List;

/**
 * A UI controller that drives child controllers: it hears of their changes of state and UI
 * state (processChildControllerStateChange), prepares their shutdown before its own and shuts
 * them down with itself. An embedded child (registerChildController(child, true)), whose view is
 * part of this controller's window, is also started with it and follows its UI state; it has no
 * frame of its own unless it opens one, and shows its messages in this controller's frame.
 *
 * @param <S> the type of the controller's stub
 * @param <C> the type of its children
 */
public abstract class AbstractComposedUIController<S, C extends AbstractUIController<?>> extends AbstractUIController<S> {

    /**
     * Called on each change of state or of UI state, as stateChanged is for other UI controllers.
     */
    protected abstract void doStateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState);

    @Override
    protected final void stateChanged(UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        doStateChanged(previousUIState, newUIState, previousState, newState);
    }

    /**
     * Makes the controller a child of this one; register it before starting it.
     */
    protected void registerChildController(AbstractController<?> child) {
        registerChildController(child, false);
    }

    /**
     * @param embedded true when the child's view is part of this controller's window
     */
    protected void registerChildController(AbstractController<?> child, boolean embedded) {
        addChild(child, embedded);
        if (embedded && child instanceof AbstractUIController<?> && getState() == ControllerState.RUNNING) {
            ((AbstractUIController<?>) child).setUIState(getUIState());
        }
    }

    /**
     * Called on each change of state or UI state of a child.
     */
    protected void processChildControllerStateChange(C controller, UIControllerState previousUIState,
            UIControllerState newUIState, ControllerState previousState, ControllerState newState) {
    }

    @SuppressWarnings("unchecked")
    @Override
    void childChanged(AbstractController<?> child, UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        if (child instanceof AbstractUIController<?>) {
            processChildControllerStateChange((C) child, previousUIState, newUIState, previousState, newState);
        }
    }

    @SuppressWarnings("unchecked")
    protected List<C> getChildsControllers() {
        List<C> children = new ArrayList<C>();
        for (AbstractController<?> child : getChildren()) {
            if (child instanceof AbstractUIController<?>) {
                children.add((C) child);
            }
        }
        return children;
    }
}
