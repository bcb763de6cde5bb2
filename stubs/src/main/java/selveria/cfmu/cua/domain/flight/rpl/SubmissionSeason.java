/*
 * Stands in for the RPL server interface's data type SubmissionSeason: the season a submission query
 * asks for.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public enum SubmissionSeason {
    ALL
}
