// Stand-in for the flight-plan server interface's data type ErrorDescription: one
// entry of the error catalog.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class ErrorDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    private int uniqueId;

    private String name;

    private String description;

    private int[] groups;

    private ErrorClass errClass;

    private boolean ignorable;

    private ErrorMatch criteria;

    private String[] exemptionCriteria;

    public ErrorDescription() {
    }

    public ErrorDescription(int uniqueId, String name, String description, int[] groups, ErrorClass errClass, boolean ignorable, ErrorMatch criteria, String[] exemptionCriteria) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.description = description;
        this.groups = groups;
        this.errClass = errClass;
        this.ignorable = ignorable;
        this.criteria = criteria;
        this.exemptionCriteria = exemptionCriteria;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int[] getGroups() {
        return groups;
    }

    public ErrorClass getErrClass() {
        return errClass;
    }

    public boolean getIgnorable() {
        return ignorable;
    }

    public void setIgnorable(boolean ignorable) {
        this.ignorable = ignorable;
    }

    public ErrorMatch getCriteria() {
        return criteria;
    }

    public void setCriteria(ErrorMatch criteria) {
        this.criteria = criteria;
    }

    public String[] getExemptionCriteria() {
        return exemptionCriteria;
    }

    public void setExemptionCriteria(String[] exemptionCriteria) {
        this.exemptionCriteria = exemptionCriteria;
    }
}
