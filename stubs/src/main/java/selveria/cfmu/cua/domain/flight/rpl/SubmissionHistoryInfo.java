/*
 * Stands in for the RPL server interface's data type SubmissionHistoryInfo: one state in a
 * submission's history.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.DateTime;

public class SubmissionHistoryInfo {

    private SubmissionStatus status;
    private DateTime creationTime;
    private String operator;
    private int nbRpls;
    private int nbErrors;
    private String detail;

    public SubmissionStatus getStatus() {
        return status;
    }

    public void setStatus(final SubmissionStatus status) {
        this.status = status;
    }

    public DateTime getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(final DateTime creationTime) {
        this.creationTime = creationTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(final String operator) {
        this.operator = operator;
    }

    public int getNbRpls() {
        return nbRpls;
    }

    public void setNbRpls(final int nbRpls) {
        this.nbRpls = nbRpls;
    }

    public int getNbErrors() {
        return nbErrors;
    }

    public void setNbErrors(final int nbErrors) {
        this.nbErrors = nbErrors;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }
}
