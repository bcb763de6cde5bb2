// Stand-in for the flight-plan server interface's data type FlightErrorStatus: whether an error
// is in force or has been ignored by an operator.
package selveria.cfmu.cua.domain.flight.shared;

public enum FlightErrorStatus {
    ACTIVE, IGNORED, IGNORED_AND_LOGGED
}
