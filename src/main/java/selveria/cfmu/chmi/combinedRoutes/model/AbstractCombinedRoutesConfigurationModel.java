package selveria.cfmu.chmi.combinedRoutes.model;

import selveria.cfmu.chmi.model.flight.FPServer;

/**
 * The base of the configurations of the flight management window: the server it works for
 * (none for the parts that do not depend on one).
 */
public abstract class AbstractCombinedRoutesConfigurationModel {

    protected final FPServer server;

    protected AbstractCombinedRoutesConfigurationModel() {
        this(null);
    }

    protected AbstractCombinedRoutesConfigurationModel(FPServer server) {
        this.server = server;
    }

    /**
     * @return whether the configuration is that of the IFPS server
     */
    protected boolean isIfps() {
        return server == FPServer.IFPS;
    }
}
