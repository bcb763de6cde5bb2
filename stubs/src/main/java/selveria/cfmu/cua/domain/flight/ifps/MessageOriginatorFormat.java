// Stand-in for the flight-plan server interface's data type MessageOriginatorFormat: the format
// messages are sent to an address in.
package selveria.cfmu.cua.domain.flight.ifps;

public enum MessageOriginatorFormat {
    Preferred, ADEXP, ICAO
}
