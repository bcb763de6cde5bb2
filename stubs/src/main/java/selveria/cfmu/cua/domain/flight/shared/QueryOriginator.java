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

    public String getMachine() {
        return machine;
    }

    public String getSession() {
        return session;
    }
}
