// Stand-in for the flight-plan server interface's data type InvalidMonitoringProcessing:
// what monitoring does with an invalid message that matches.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class InvalidMonitoringProcessing implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean displayWhenInvalid;

    public boolean getDisplayWhenInvalid() {
        return displayWhenInvalid;
    }

    public void setDisplayWhenInvalid(boolean displayWhenInvalid) {
        this.displayWhenInvalid = displayWhenInvalid;
    }
}
