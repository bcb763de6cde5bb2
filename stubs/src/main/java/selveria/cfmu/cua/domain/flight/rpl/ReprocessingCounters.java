/*
 * Stands in for the RPL server interface's data type ReprocessingCounters: the counters of a
 * reprocessing.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class ReprocessingCounters {

    private int totalInSystem;
    private int totalToReprocess;
    private int reprocessed;
    private int unchanged;
    private int updated;
    private int invalid;

    public int getTotalInSystem() {
        return totalInSystem;
    }

    public void setTotalInSystem(final int totalInSystem) {
        this.totalInSystem = totalInSystem;
    }

    public int getTotalToReprocess() {
        return totalToReprocess;
    }

    public void setTotalToReprocess(final int totalToReprocess) {
        this.totalToReprocess = totalToReprocess;
    }

    public int getReprocessed() {
        return reprocessed;
    }

    public void setReprocessed(final int reprocessed) {
        this.reprocessed = reprocessed;
    }

    public int getUnchanged() {
        return unchanged;
    }

    public void setUnchanged(final int unchanged) {
        this.unchanged = unchanged;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(final int updated) {
        this.updated = updated;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(final int invalid) {
        this.invalid = invalid;
    }
}
