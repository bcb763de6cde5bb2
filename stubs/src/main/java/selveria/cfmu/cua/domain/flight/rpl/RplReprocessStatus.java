/*
 * Stands in for the RPL server interface's data type RplReprocessStatus: the outcome of reprocessing
 * one RPL.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum RplReprocessStatus {
    EXCEPTION_STATUS, INACTIVE, INVALID, UNCHANGED, UPDATED
}
