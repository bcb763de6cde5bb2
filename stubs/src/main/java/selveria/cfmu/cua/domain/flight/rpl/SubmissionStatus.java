/*
 * Stands in for the RPL server interface's data type SubmissionStatus: the processing status of a
 * submission.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum SubmissionStatus {
    CREATED, LOADED, PREPROCESSED, PROCESSED
}
