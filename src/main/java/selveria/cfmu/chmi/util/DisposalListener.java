package selveria.cfmu.chmi.util;

import java.util.EventListener;

/**
 * Hears that a window (or its controller) it was given to has been disposed.
 */
public interface DisposalListener extends EventListener {

    void disposed();
}
