// Stand-in for the flight-plan server interface's data type MatchKind: how an error
// criterion matches (always, on the listed strings, never).
package selveria.cfmu.cua.domain.flight.ifps;

public enum MatchKind {
    ALWAYS, STRINGS, NO_MATCH
}
