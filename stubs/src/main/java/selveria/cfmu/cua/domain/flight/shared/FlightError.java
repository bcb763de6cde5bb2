// Stand-in for the flight-plan server interface's data type FlightError: one error the server
// found in a message, its text, place, category and treatment.
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class FlightError implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;

    private String emRestriction;

    private boolean ignorable;

    private FlightErrorStatus status = FlightErrorStatus.ACTIVE;

    private boolean autoRejected;

    private EmStatus emStatus;

    private ErrorPosition errorPosition;

    private ErrorSemantic semantic;

    public FlightError() {
    }

    public FlightError(String message, ErrorCategory category, int line, int column, boolean ignorable) {
        this.message = message;
        this.semantic = new ErrorSemantic(category);
        this.errorPosition = new ErrorPosition(new ErrorLocation(line, column));
        this.ignorable = ignorable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEmRestriction() {
        return emRestriction;
    }

    public boolean getIgnorable() {
        return ignorable;
    }

    public void setIgnorable(boolean ignorable) {
        this.ignorable = ignorable;
    }

    public FlightErrorStatus getStatus() {
        return status;
    }

    public void setStatus(FlightErrorStatus status) {
        this.status = status;
    }

    public boolean getAutoRejected() {
        return autoRejected;
    }

    public void setAutoRejected(boolean autoRejected) {
        this.autoRejected = autoRejected;
    }

    public EmStatus getEmStatus() {
        return emStatus;
    }

    public ErrorPosition getErrorPosition() {
        return errorPosition;
    }

    public ErrorSemantic getSemantic() {
        return semantic;
    }

    public void setSemantic(ErrorSemantic semantic) {
        this.semantic = semantic;
    }
}
