/*
 * Stands in for the RPL server interface's data type SubmissionSource: where a submission comes from.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum SubmissionSource {
    ALL, OPERATOR
}
