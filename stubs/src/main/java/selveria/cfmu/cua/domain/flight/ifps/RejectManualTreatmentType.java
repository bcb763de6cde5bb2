// Stand-in for the flight-plan server interface's data type RejectManualTreatmentType:
// a reason given for rejecting a message by hand.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class RejectManualTreatmentType implements Serializable {

    private static final long serialVersionUID = 1L;

    private RejectReason reason;

    public RejectManualTreatmentType() {
    }

    public RejectManualTreatmentType(RejectReason reason) {
        this.reason = reason;
    }

    public RejectReason getReason() {
        return reason;
    }

    public void setReason(RejectReason reason) {
        this.reason = reason;
    }
}
