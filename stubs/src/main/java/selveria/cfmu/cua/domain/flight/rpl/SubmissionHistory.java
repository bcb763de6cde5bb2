/*
 * Stands in for the RPL server interface's data type SubmissionHistory: the history of a submission.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class SubmissionHistory {

    private SubmissionSource source;
    private String doId;
    private SubmissionHistoryInfo[] infos;

    public SubmissionSource getSource() {
        return source;
    }

    public void setSource(final SubmissionSource source) {
        this.source = source;
    }

    public String getDoId() {
        return doId;
    }

    public void setDoId(final String doId) {
        this.doId = doId;
    }

    public SubmissionHistoryInfo[] getInfos() {
        return infos;
    }

    public void setInfos(final SubmissionHistoryInfo[] infos) {
        this.infos = infos;
    }
}
