/*
 * Stands in for the RPL server interface's data type BulkScheduledRun: a bulk output run scheduled for
 * later.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.DateTime;

public class BulkScheduledRun {

    private BulkRunType bulkRunType;
    private int baseRunId;
    private DateTime activationTime;
    private String operator;

    public BulkRunType getBulkRunType() {
        return bulkRunType;
    }

    public void setBulkRunType(final BulkRunType bulkRunType) {
        this.bulkRunType = bulkRunType;
    }

    public int getBaseRunId() {
        return baseRunId;
    }

    public void setBaseRunId(final int baseRunId) {
        this.baseRunId = baseRunId;
    }

    public DateTime getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(final DateTime activationTime) {
        this.activationTime = activationTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(final String operator) {
        this.operator = operator;
    }
}
