/*
 * Stands in for the RPL server interface's data type ReferStatus: the referred state a submission
 * query asks for.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum ReferStatus {
    ALL, FALSE, TRUE
}
