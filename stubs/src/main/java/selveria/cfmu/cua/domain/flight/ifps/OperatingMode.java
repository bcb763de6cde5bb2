// Stand-in for the flight-plan server interface's data type OperatingMode: how a group of
// related messages is worked through.
package selveria.cfmu.cua.domain.flight.ifps;

public enum OperatingMode {
    AUTOMATICEDITING, MANUALEDITING
}
