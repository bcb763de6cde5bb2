// Stand-in for the flight-plan server interface's data type ProposedRoute: one route, its length
// (NM, may be unset, read as 0), duration ("HH:MM") and the errors found on it.
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class ProposedRoute implements Serializable {

    private static final long serialVersionUID = 1L;

    private String route;

    private Double length;

    private String duration;

    private FlightError[] errors;

    public ProposedRoute() {
    }

    public ProposedRoute(String route, Double length, String duration, FlightError[] errors) {
        this.route = route;
        this.length = length;
        this.duration = duration;
        this.errors = errors;
    }

    public String getRoute() {
        return route;
    }

    public double getLength() {
        return length == null ? 0 : length.doubleValue();
    }

    public boolean isLengthNull() {
        return length == null;
    }

    public void setLength(Double length) {
        this.length = length;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public FlightError[] getErrors() {
        return errors;
    }

    public void setErrors(FlightError[] errors) {
        this.errors = errors;
    }
}
