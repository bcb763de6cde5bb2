// Stand-in for the flight-plan server interface's data type RejectReason: why a message is
// rejected by hand.
package selveria.cfmu.cua.domain.flight.ifps;

public enum RejectReason {
    INVALID_CONTENT, DUPLICATE, SPECIAL_FLIGHT, OTHER
}
