package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.model.ControllerState;

/**
 * The root controller of the desktop: it holds the rights of the signed-in user and drives the
 * applications. Its state tells the others whether the whole desktop is closing
 * (WAITING_FOR_DISPOSAL while its shutdown is prepared).
 */
public class ChmiControllerImpl extends AbstractComposedController<Object, AbstractController<?>> {

    private FlightAccessManager accessManager;

    /**
     * @return the rights of the signed-in user, read at start (null before)
     */
    public FlightAccessManager getAccessManager() {
        return accessManager;
    }

    @Override
    protected void doSelfStart() {
        accessManager = new FlightAccessManager(ChmiAccess.getProfile());
        super.doSelfStart();
        // The applications (FPL and RPL) are created, registered and started here as they join
        // the build.
    }

    @Override
    protected void stateChanged(ControllerState previousState, ControllerState newState) {
    }

    @Override
    public String getName() {
        return "CHMI";
    }
}
