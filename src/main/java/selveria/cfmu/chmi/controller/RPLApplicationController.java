package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.model.UsageContext;

/**
 * The RPL application of one server (RPLApplicationControllerImpl), as the other windows reach it
 * through the root controller.
 */
public interface RPLApplicationController extends RPLApplicationControllerStub {

    /**
     * @return the rights of the signed-in user in this application
     */
    FlightAccessManager getAccessManager(UsageContext context);
}
