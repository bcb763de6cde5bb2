/*
 * Stands in for the RPL server interface's data type EnvironmentObject: the kind of environment object
 * an environment change renames.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum EnvironmentObject {
    AIRCRAFTTYPE, ARRIVALPROC, DEPARTUREPROC
}
