// Stand-in for the flight-plan server interface's data type FplIdentifier: a flight
// plan named by its IFPL id or its EFPM id.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class FplIdentifier implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;

    private IfpsIdKind kind;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public IfpsIdKind getKind() {
        return kind;
    }

    public void setKind(IfpsIdKind kind) {
        this.kind = kind;
    }
}
