package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.UIControllerState;

import java.util.ArrayList;
import java.util.List;

/**
 * A controller without a view that drives child controllers: it hears of their changes of state
 * (processChildControllerStateChange), prepares their shutdown before its own and shuts them
 * down with itself. A child leaves it once DISPOSED.
 *
 * @param <S> the type of the controller's stub
 * @param <C> the type of its children
 */
public abstract class AbstractComposedController<S, C extends AbstractController<?>> extends AbstractController<S> {

    /**
     * Makes the controller a child of this one; register it before starting it.
     */
    protected void registerChildController(AbstractController<?> child) {
        addChild(child, false);
    }

    /**
     * Called on each change of state of a child.
     */
    protected void processChildControllerStateChange(C controller, ControllerState previousState, ControllerState newState) {
    }

    @SuppressWarnings("unchecked")
    @Override
    void childChanged(AbstractController<?> child, UIControllerState previousUIState, UIControllerState newUIState,
            ControllerState previousState, ControllerState newState) {
        if (previousState != newState) {
            processChildControllerStateChange((C) child, previousState, newState);
        }
    }

    @SuppressWarnings("unchecked")
    protected List<C> getChildsControllers() {
        List<C> children = new ArrayList<C>();
        for (AbstractController<?> child : getChildren()) {
            children.add((C) child);
        }
        return children;
    }
}
