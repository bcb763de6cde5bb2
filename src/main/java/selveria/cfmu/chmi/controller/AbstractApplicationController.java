package selveria.cfmu.chmi.controller;

/**
 * An application of the desktop (such as the IFPS or RPL application): it publishes its entries
 * in the desktop's menus and opens the controllers of its windows as its children.
 *
 * @param <S> the type of the controller's stub
 */
public abstract class AbstractApplicationController<S> extends AbstractComposedController<S, AbstractController<?>> {
}
