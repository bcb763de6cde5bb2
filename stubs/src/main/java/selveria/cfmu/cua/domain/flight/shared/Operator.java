// Stand-in for the flight-plan server interface's data type Operator: a signed-in operator, the
// roles it holds and whether it is logged on.
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class Operator implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private OperatorRole[] roles;

    private boolean loggedOn;

    public Operator() {
        this(null, new OperatorRole[0]);
    }

    public Operator(String name, OperatorRole[] roles) {
        this.name = name;
        this.roles = roles;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OperatorRole[] getRoles() {
        return roles;
    }

    public boolean isLoggedOn() {
        return loggedOn;
    }

    public void setLoggedOn(boolean loggedOn) {
        this.loggedOn = loggedOn;
    }
}
