/*
 * Stands in for the RPL server interface's data type SubmissionDetail: a submission with its text,
 * errors and status distribution.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class SubmissionDetail {

    private SubmissionSummary summary;
    private String fileName;
    private String submissionText;
    private SubmissionError[] errors;
    private StatusDistribution statusDistrib;

    public SubmissionSummary getSummary() {
        return summary;
    }

    public void setSummary(final SubmissionSummary summary) {
        this.summary = summary;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getSubmissionText() {
        return submissionText;
    }

    public void setSubmissionText(final String submissionText) {
        this.submissionText = submissionText;
    }

    public SubmissionError[] getErrors() {
        return errors;
    }

    public void setErrors(final SubmissionError[] errors) {
        this.errors = errors;
    }

    public StatusDistribution getStatusDistrib() {
        return statusDistrib;
    }

    public void setStatusDistrib(final StatusDistribution statusDistrib) {
        this.statusDistrib = statusDistrib;
    }

    /**
     * A copy whose summary and status distribution are copies too, so that editing one leaves the
     * other as it was; the errors are shared.
     */
    public SubmissionDetail copy() {
        final SubmissionDetail copy = new SubmissionDetail();
        copy.fileName = fileName;
        copy.submissionText = submissionText;
        copy.errors = errors == null ? null : errors.clone();
        if (summary != null) {
            final SubmissionSummary s = new SubmissionSummary();
            s.setKey(summary.getKey());
            s.setDoIdentification(summary.getDoIdentification());
            s.setLoadTimeStamp(summary.getLoadTimeStamp());
            s.setModificationTimeStamp(summary.getModificationTimeStamp());
            s.setSource(summary.getSource());
            s.setRplFormat(summary.getRplFormat());
            s.setStatus(summary.getStatus());
            s.setType(summary.getType());
            s.setNumberOfRpls(summary.getNumberOfRpls());
            s.setIsAdditionalInfo(summary.getIsAdditionalInfo());
            s.setIsLocked(summary.getIsLocked());
            s.setAoro(summary.getAoro());
            copy.summary = s;
        }
        if (statusDistrib != null) {
            final StatusDistribution d = new StatusDistribution();
            d.setNbValid(statusDistrib.getNbValid());
            d.setNbInvalid(statusDistrib.getNbInvalid());
            d.setNbPending(statusDistrib.getNbPending());
            d.setNbUnchanged(statusDistrib.getNbUnchanged());
            d.setPercent(statusDistrib.getPercent());
            copy.statusDistrib = d;
        }
        return copy;
    }
}
