/*
 * Stands in for the RPL server interface's data type AoroWarning: a warning message published for an
 * AORO.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.DateTime;

public class AoroWarning {

    private String aoroId;
    private String message;
    private String operatorName;
    private DateTime creationDateTime;

    public String getAoroId() {
        return aoroId;
    }

    public void setAoroId(final String aoroId) {
        this.aoroId = aoroId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(final String operatorName) {
        this.operatorName = operatorName;
    }

    public DateTime getCreationDateTime() {
        return creationDateTime;
    }

    public void setCreationDateTime(final DateTime creationDateTime) {
        this.creationDateTime = creationDateTime;
    }
}
