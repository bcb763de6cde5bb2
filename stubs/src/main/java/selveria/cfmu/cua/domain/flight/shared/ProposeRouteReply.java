// Stand-in for the flight-plan server interface's data type ProposeRouteReply: the answer to a
// route proposal, the routes found and the errors of the request.
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class ProposeRouteReply implements Serializable {

    private static final long serialVersionUID = 1L;

    private RoutesInfo routesInfo;

    private FlightError[] errors;

    public ProposeRouteReply() {
    }

    public ProposeRouteReply(RoutesInfo routesInfo, FlightError[] errors) {
        this.routesInfo = routesInfo;
        this.errors = errors;
    }

    public RoutesInfo getRoutesInfo() {
        return routesInfo;
    }

    public FlightError[] getErrors() {
        return errors;
    }

    public void setErrors(FlightError[] errors) {
        this.errors = errors;
    }
}
