// Stand-in for the flight-plan server interface's data type QueryOriginator: who sent a request
// (user, machine and session).
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class QueryOriginator implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userId;

    private String machine;

    private String session;

    public QueryOriginator() {
    }

    public QueryOriginator(String userId, String machine, String session) {
        this.userId = userId;
        this.machine = machine;
        this.session = session;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
