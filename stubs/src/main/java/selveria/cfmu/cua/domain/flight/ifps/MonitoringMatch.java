// Stand-in for the flight-plan server interface's data type MonitoringMatch: a message
// monitoring entry, its criteria, comment and alert.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class MonitoringMatch implements Serializable {

    private static final long serialVersionUID = 1L;

    private String[] matches;

    private String comment;

    private MonitoringAlert alert;

    public String[] getMatches() {
        return matches;
    }

    public void setMatches(String[] matches) {
        this.matches = matches;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public MonitoringAlert getAlert() {
        return alert;
    }

    public void setAlert(MonitoringAlert alert) {
        this.alert = alert;
    }

    /** A deep copy: changing it or its alert leaves this entry as it is. */
    public MonitoringMatch copy() {
        return Copies.deepCopy(this);
    }
}
