/*
 * Stands in for the RPL server interface's data type ProcessInfo: the progress of a submission's
 * processing.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class ProcessInfo {

    private StatusDistribution distrib;

    public StatusDistribution getDistrib() {
        return distrib;
    }

    public void setDistrib(final StatusDistribution distrib) {
        this.distrib = distrib;
    }
}
