/*
 * Stands in for the RPL server interface's data type SubmissionSearchCriteria: a query of the
 * submission catalog.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class SubmissionSearchCriteria {

    private String aoro;
    private Integer maxResultNumber;
    private ReferStatus referStatus;
    private SubmissionSeason submissionSeason;
    private SubmissionSource submissionSource;
    private SubmissionStatus submissionStatus;

    public String getAoro() {
        return aoro;
    }

    public void setAoro(final String aoro) {
        this.aoro = aoro;
    }

    public Integer getMaxResultNumber() {
        return maxResultNumber;
    }

    public void setMaxResultNumber(final Integer maxResultNumber) {
        this.maxResultNumber = maxResultNumber;
    }

    public ReferStatus getReferStatus() {
        return referStatus;
    }

    public void setReferStatus(final ReferStatus referStatus) {
        this.referStatus = referStatus;
    }

    public SubmissionSeason getSubmissionSeason() {
        return submissionSeason;
    }

    public void setSubmissionSeason(final SubmissionSeason submissionSeason) {
        this.submissionSeason = submissionSeason;
    }

    public SubmissionSource getSubmissionSource() {
        return submissionSource;
    }

    public void setSubmissionSource(final SubmissionSource submissionSource) {
        this.submissionSource = submissionSource;
    }

    public SubmissionStatus getSubmissionStatus() {
        return submissionStatus;
    }

    public void setSubmissionStatus(final SubmissionStatus submissionStatus) {
        this.submissionStatus = submissionStatus;
    }
}
