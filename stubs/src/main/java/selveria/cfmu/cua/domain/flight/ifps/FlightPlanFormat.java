// Stand-in for the flight-plan server interface's data type FlightPlanFormat: the format of a
// message text.
package selveria.cfmu.cua.domain.flight.ifps;

public enum FlightPlanFormat {
    NONE, ICAOMESSAGE
}
