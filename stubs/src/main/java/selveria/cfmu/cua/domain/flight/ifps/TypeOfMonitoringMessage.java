// Stand-in for the flight-plan server interface's data type TypeOfMonitoringMessage:
// which messages monitoring looks at (only those of new flights, or all).
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class TypeOfMonitoringMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean newFlightsOnly;

    public boolean getNewFlightsOnly() {
        return newFlightsOnly;
    }

    public void setNewFlightsOnly(boolean newFlightsOnly) {
        this.newFlightsOnly = newFlightsOnly;
    }
}
