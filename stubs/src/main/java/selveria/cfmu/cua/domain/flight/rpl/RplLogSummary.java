/*
 * Stands in for the RPL server interface's data type RplLogSummary: one reprocessing log entry; also
 * used as a log query.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class RplLogSummary {

    private RfpdKey key;
    private RplReprocessStatus status;

    public RfpdKey getKey() {
        return key;
    }

    public void setKey(final RfpdKey key) {
        this.key = key;
    }

    public RplReprocessStatus getStatus() {
        return status;
    }

    public void setStatus(final RplReprocessStatus status) {
        this.status = status;
    }
}
