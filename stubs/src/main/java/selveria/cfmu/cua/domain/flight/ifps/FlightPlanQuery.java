// Stand-in for the flight-plan server interface's data type FlightPlanQuery: which flight
// plans a query by keys asks for, by status.
package selveria.cfmu.cua.domain.flight.ifps;

public enum FlightPlanQuery {
    ALL, VALID, INVALID, REFERRED, NONCOMPLIANT
}
