/*
 * Stands in for the RPL server interface's data type BulkRunType: the kind of a bulk output run.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum BulkRunType {
    COMPLETE, INCREMENTAL
}
