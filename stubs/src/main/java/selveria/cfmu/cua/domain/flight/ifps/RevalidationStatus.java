// Stand-in for the flight-plan server interface's data type RevalidationStatus: the result of
// revalidating a flight plan.
package selveria.cfmu.cua.domain.flight.ifps;

public enum RevalidationStatus {
    NONE, ADVISORY, SUSPENDED
}
