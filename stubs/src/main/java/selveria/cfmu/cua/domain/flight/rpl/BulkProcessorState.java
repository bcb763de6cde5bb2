/*
 * Stands in for the RPL server interface's data type BulkProcessorState: the state of the bulk output
 * processor.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class BulkProcessorState {

    private String bulkProcessorStatus;
    private int lastRunId;

    public String getBulkProcessorStatus() {
        return bulkProcessorStatus;
    }

    public void setBulkProcessorStatus(final String bulkProcessorStatus) {
        this.bulkProcessorStatus = bulkProcessorStatus;
    }

    public int getLastRunId() {
        return lastRunId;
    }

    public void setLastRunId(final int lastRunId) {
        this.lastRunId = lastRunId;
    }
}
