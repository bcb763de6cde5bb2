/*
 * Stands in for the RPL server interface's data type AssociateResult: an RPL found associated with
 * another, with its submission.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class AssociateResult {

    private Rfpd rfpd;
    private SubmissionKey submissionKey;
    private String submissionInfo;
    private AssociateResultEntry[] rfpdStatus2AssocStatus;

    public Rfpd getRfpd() {
        return rfpd;
    }

    public void setRfpd(final Rfpd rfpd) {
        this.rfpd = rfpd;
    }

    public SubmissionKey getSubmissionKey() {
        return submissionKey;
    }

    public void setSubmissionKey(final SubmissionKey submissionKey) {
        this.submissionKey = submissionKey;
    }

    public String getSubmissionInfo() {
        return submissionInfo;
    }

    public void setSubmissionInfo(final String submissionInfo) {
        this.submissionInfo = submissionInfo;
    }

    public AssociateResultEntry[] getRfpdStatus2AssocStatus() {
        return rfpdStatus2AssocStatus;
    }

    public void setRfpdStatus2AssocStatus(final AssociateResultEntry[] rfpdStatus2AssocStatus) {
        this.rfpdStatus2AssocStatus = rfpdStatus2AssocStatus;
    }
}
