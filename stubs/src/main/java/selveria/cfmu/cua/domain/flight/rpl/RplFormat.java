/*
 * Stands in for the RPL server interface's data type RplFormat: the text format of an RPL.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum RplFormat {
    ADEXP, IFPS
}
