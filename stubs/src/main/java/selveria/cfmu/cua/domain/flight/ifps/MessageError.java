// Stand-in for the flight-plan server interface's data type MessageError: an error found in a
// message, with its highlight and the catalog comment shown as its tooltip.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

import selveria.cfmu.cua.domain.flight.shared.FlightError;

public class MessageError implements Serializable {

    private static final long serialVersionUID = 1L;

    private FlightError error;

    private ErrorHighlightReason errorHighlightReason = ErrorHighlightReason.NoHighlight;

    private String comment;

    public MessageError() {
    }

    public MessageError(FlightError error, ErrorHighlightReason errorHighlightReason, String comment) {
        this.error = error;
        this.errorHighlightReason = errorHighlightReason;
        this.comment = comment;
    }

    public FlightError getError() {
        return error;
    }

    public void setError(FlightError error) {
        this.error = error;
    }

    public ErrorHighlightReason getErrorHighlightReason() {
        return errorHighlightReason;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
