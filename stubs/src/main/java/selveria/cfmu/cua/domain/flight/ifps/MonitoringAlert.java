// Stand-in for the flight-plan server interface's data type MonitoringAlert: what
// monitoring does when a message matches.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class MonitoringAlert implements Serializable {

    private static final long serialVersionUID = 1L;

    private ValidMonitoringProcessing validProcessing;

    private InvalidMonitoringProcessing invalidProcessing;

    private TypeOfMonitoringMessage typeOfMonitoringMsg;

    public ValidMonitoringProcessing getValidProcessing() {
        return validProcessing;
    }

    public void setValidProcessing(ValidMonitoringProcessing validProcessing) {
        this.validProcessing = validProcessing;
    }

    public InvalidMonitoringProcessing getInvalidProcessing() {
        return invalidProcessing;
    }

    public void setInvalidProcessing(InvalidMonitoringProcessing invalidProcessing) {
        this.invalidProcessing = invalidProcessing;
    }

    public TypeOfMonitoringMessage getTypeOfMonitoringMsg() {
        return typeOfMonitoringMsg;
    }

    public void setTypeOfMonitoringMsg(TypeOfMonitoringMessage typeOfMonitoringMsg) {
        this.typeOfMonitoringMsg = typeOfMonitoringMsg;
    }
}
