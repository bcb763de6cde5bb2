// Stand-in for the flight-plan server interface's data type IgnoreReason: why errors are
// ignored by hand.
package selveria.cfmu.cua.domain.flight.ifps;

public enum IgnoreReason {
    COORDINATED, OPERATIONAL_NEED, OTHER
}
