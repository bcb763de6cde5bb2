package selveria.cfmu.chmi;

import selveria.cfmu.chmi.controller.ChmiControllerImpl;

/**
 * Reaches the root controller of the desktop.
 */
public final class ChmiControllerAccess {

    private static ChmiControllerImpl instance;

    private ChmiControllerAccess() {
    }

    /**
     * @return the root controller, made NEW on the first call (Chmi.main starts it)
     */
    public static synchronized ChmiControllerImpl getChmiControllerImplInstance() {
        if (instance == null) {
            instance = new ChmiControllerImpl();
        }
        return instance;
    }
}
