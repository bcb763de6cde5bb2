// Stand-in for the flight-plan server interface's data type ErrorPosition: where in the message
// an error was found (FlightError.getErrorPosition).
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class ErrorPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    private ErrorLocation location;

    public ErrorPosition(ErrorLocation location) {
        this.location = location;
    }

    public ErrorLocation getLocation() {
        return location;
    }
}
