// Stand-in for the flight-plan server interface's data type IfpuGroup: a group of
// flights, the role an IFPU holds for it and the IFPU responsible.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class IfpuGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String designator;

    private IfpuGroupRole role;

    private String responsible;

    public IfpuGroup() {
    }

    public IfpuGroup(String designator, IfpuGroupRole role, String responsible) {
        this.designator = designator;
        this.role = role;
        this.responsible = responsible;
    }

    public String getDesignator() {
        return designator;
    }

    public IfpuGroupRole getRole() {
        return role;
    }

    public void setRole(IfpuGroupRole role) {
        this.role = role;
    }

    public String getResponsible() {
        return responsible;
    }

    public void setResponsible(String responsible) {
        this.responsible = responsible;
    }
}
