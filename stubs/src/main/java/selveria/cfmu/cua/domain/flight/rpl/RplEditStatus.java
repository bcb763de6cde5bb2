/*
 * Stands in for the RPL server interface's data type RplEditStatus: the edit state of an RPL in an
 * edited submission.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum RplEditStatus {
    NO_LONGER_PRESENT
}
