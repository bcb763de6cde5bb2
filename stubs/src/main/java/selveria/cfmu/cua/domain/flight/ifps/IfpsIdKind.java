// Stand-in for the flight-plan server interface's data type IfpsIdKind: which identifier an
// FplIdentifier carries.
package selveria.cfmu.cua.domain.flight.ifps;

public enum IfpsIdKind {
    FpdId, EfpmId
}
