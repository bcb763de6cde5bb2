/*
 * Stands in for the RPL server interface's data type SubmissionType: the type of a submission.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum SubmissionType {
    STANDARD
}
