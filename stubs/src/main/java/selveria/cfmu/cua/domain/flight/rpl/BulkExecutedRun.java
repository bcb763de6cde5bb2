/*
 * Stands in for the RPL server interface's data type BulkExecutedRun: a bulk output run that has been
 * executed or is running.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.Period;

public class BulkExecutedRun {

    private int runId;
    private int baseRunId;
    private BulkRunType bulkRunType;
    private Period executionPeriod;
    private boolean inProgress;

    public int getRunId() {
        return runId;
    }

    public void setRunId(final int runId) {
        this.runId = runId;
    }

    public int getBaseRunId() {
        return baseRunId;
    }

    public void setBaseRunId(final int baseRunId) {
        this.baseRunId = baseRunId;
    }

    public BulkRunType getBulkRunType() {
        return bulkRunType;
    }

    public void setBulkRunType(final BulkRunType bulkRunType) {
        this.bulkRunType = bulkRunType;
    }

    public Period getExecutionPeriod() {
        return executionPeriod;
    }

    public void setExecutionPeriod(final Period executionPeriod) {
        this.executionPeriod = executionPeriod;
    }

    public boolean getInProgress() {
        return inProgress;
    }

    public void setInProgress(final boolean inProgress) {
        this.inProgress = inProgress;
    }
}
