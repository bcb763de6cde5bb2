// Stand-in for the flight-plan server interface's data type SysParamSelector: which group of
// system parameters is read or saved.
package selveria.cfmu.cua.domain.flight.shared;

public enum SysParamSelector {
    FPP, SYSTEM, ARCHIVE
}
