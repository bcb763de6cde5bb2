/*
 * Stands in for the RPL server interface's data type SubmissionKey: the key of a submission.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class SubmissionKey {

    private String submId;

    public String getSubmId() {
        return submId;
    }

    public void setSubmId(final String submId) {
        this.submId = submId;
    }

    public SubmissionKey copy() {
        final SubmissionKey copy = new SubmissionKey();
        copy.submId = submId;
        return copy;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof SubmissionKey)) {
            return false;
        }
        final String other = ((SubmissionKey) obj).submId;
        return submId == null ? other == null : submId.equals(other);
    }

    @Override
    public int hashCode() {
        return submId == null ? 0 : submId.hashCode();
    }
}
