// Stand-in for the flight-plan server interface's data type Operator: a signed-in operator and
// the roles it holds, and whether it is logged on now.
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class Operator implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private OperatorRole[] roles;

    private boolean loggedOn;

    public Operator() {
        this(null, new OperatorRole[0], false);
    }

    public Operator(String name, OperatorRole[] roles, boolean loggedOn) {
        this.name = name;
        this.roles = roles;
        this.loggedOn = loggedOn;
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

    public void setRoles(OperatorRole[] roles) {
        this.roles = roles;
    }

    public boolean getLoggedOn() {
        return loggedOn;
    }

    public void setLoggedOn(boolean loggedOn) {
        this.loggedOn = loggedOn;
    }
}
