// Stand-in for the flight-plan server interface's data type PosrteChoice: the route proposed
// with a rejection: none, one the server works out (AUTOMATIC), or the operator's own (MANUAL).
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class PosrteChoice implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Which choice is made. */
    public enum Kind {
        NONE, AUTOMATIC, MANUAL
    }

    private Kind kind = Kind.NONE;

    private Posrte manual;

    public Kind getKind() {
        return kind;
    }

    public void setNONE() {
        kind = Kind.NONE;
        manual = null;
    }

    public void setAUTOMATIC() {
        kind = Kind.AUTOMATIC;
        manual = null;
    }

    public void setMANUAL(Posrte posrte) {
        kind = Kind.MANUAL;
        manual = posrte;
    }

    /** The operator's route when the choice is MANUAL, otherwise null. */
    public Posrte getMANUAL() {
        return manual;
    }
}
