// Stand-in for the flight-plan server interface's data type DefaultAircraftTypeChoice: the
// aircraft category used for a profile when the aircraft type is unknown.
package selveria.cfmu.cua.domain.flight.shared;

public enum DefaultAircraftTypeChoice {
    NOTDEFINED, NONE, SEEE, MEEE, TPPP, TJJJD
}
