/*
 * Stands in for the RPL server interface's data type RplAssociationStatus: how an RPL associates with
 * another.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum RplAssociationStatus {
    ASSOCIATED, NONE
}
