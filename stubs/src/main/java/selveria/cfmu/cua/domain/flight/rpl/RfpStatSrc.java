/*
 * Stands in for the RPL server interface's data type RfpStatSrc: the source of an RPL statistics
 * entry.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum RfpStatSrc {
    SUBMISSION, REPROCESSOR
}
