/*
 * Allows proposed route data to be generated only when the access manager grants flight profile
 * access on both IFPS and IFPUV. This is the same check used by canProposeRoutes in
 * IfpsFlightPlanEditorModel.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.combinedRoutes.model.ProposedRouteDataConfigurationModel;
import selveria.cfmu.chmi.model.flight.FPServer;

public class IfpsProposedRouteDataConfigurationModel implements ProposedRouteDataConfigurationModel {

    private final FlightAccessManager accessManager;

    public IfpsProposedRouteDataConfigurationModel(FlightAccessManager accessManager) {
        super();
        this.accessManager = accessManager;

    }

    public boolean canGenerate() {
        return accessManager.hasAccessTo_FlightProfilesAccess(FPServer.IFPS) && accessManager.hasAccessTo_FlightProfilesAccess(FPServer.IFPUV);
    }

}
