// Stand-in for the flight-plan server interface's data type AlertMessageId: identifies an alert and
// carries whether it has been acknowledged.
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class AlertMessageId implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private boolean acknowledged;

    public AlertMessageId() {
    }

    public AlertMessageId(String id, boolean acknowledged) {
        this.id = id;
        this.acknowledged = acknowledged;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
}
