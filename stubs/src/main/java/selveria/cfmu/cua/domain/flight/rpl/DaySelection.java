/*
 * Stands in for the RPL server interface's data type DaySelection: how a query treats one day of the
 * week.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum DaySelection {
    ACTIVE, IGNORED, INACTIVE
}
