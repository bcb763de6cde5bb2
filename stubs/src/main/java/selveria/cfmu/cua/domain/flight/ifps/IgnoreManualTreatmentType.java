// Stand-in for the flight-plan server interface's data type IgnoreManualTreatmentType:
// a reason given for ignoring errors by hand.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class IgnoreManualTreatmentType implements Serializable {

    private static final long serialVersionUID = 1L;

    private IgnoreReason reason;

    public IgnoreManualTreatmentType() {
    }

    public IgnoreManualTreatmentType(IgnoreReason reason) {
        this.reason = reason;
    }

    public IgnoreReason getReason() {
        return reason;
    }

    public void setReason(IgnoreReason reason) {
        this.reason = reason;
    }
}
