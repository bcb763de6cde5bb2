// Stand-in for the flight-plan server interface's data type ErrorSemantic: what an error is
// about (FlightError.getSemantic).
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class ErrorSemantic implements Serializable {

    private static final long serialVersionUID = 1L;

    private ErrorCategory category;

    public ErrorSemantic(ErrorCategory category) {
        this.category = category;
    }

    public ErrorCategory getCategory() {
        return category;
    }
}
