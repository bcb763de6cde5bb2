/*
 * Stands in for the RPL server interface's data type RplRfpdStatus: the status of a repetitive flight
 * plan.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum RplRfpdStatus {
    CLOSED, INVALID, PENDING, PREPROCESSED, PROCESSED
}
