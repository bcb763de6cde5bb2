// Stand-in for the flight-plan server interface's data type ErrorClass: the class of an error
// in the error catalog.
package selveria.cfmu.cua.domain.flight.ifps;

public enum ErrorClass {
    SYNTAX, SEMANTIC, ROUTE, PROFILE, EFPM;

    public String typeId() {
        return name();
    }
}
