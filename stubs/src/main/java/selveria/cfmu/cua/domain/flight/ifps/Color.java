// Stand-in for the flight-plan server interface's data type Color: the colour the server gives
// an address it could not validate (red: invalid, blue: unknown).
package selveria.cfmu.cua.domain.flight.ifps;

public enum Color {
    RED, BLUE
}
