/*
 * Stands in for the RPL server interface's data type BulkOutputFormat: the format in which bulk output
 * writes RPLs.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum BulkOutputFormat {
    IFPS_RPL_FILE
}
