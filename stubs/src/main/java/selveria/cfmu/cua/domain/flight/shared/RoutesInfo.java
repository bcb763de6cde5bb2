// Stand-in for the flight-plan server interface's data type RoutesInfo: a flight's routes, the
// original one first and the proposals after it.
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class RoutesInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String aircraftId;

    private ProposedRoute[] routes;

    public RoutesInfo() {
    }

    public RoutesInfo(String aircraftId, ProposedRoute[] routes) {
        this.aircraftId = aircraftId;
        this.routes = routes;
    }

    public String getAircraftId() {
        return aircraftId;
    }

    public void setAircraftId(String aircraftId) {
        this.aircraftId = aircraftId;
    }

    public ProposedRoute[] getRoutes() {
        return routes;
    }
}
