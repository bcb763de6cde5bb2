/*
 * Stands in for the RPL server interface's data type SuspensionMeasure: the suspension of the RPLs
 * matching a key during periods.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class SuspensionMeasure {

    private RfpdKey key;
    private SuspensionPeriod[] periods;

    public RfpdKey getKey() {
        return key;
    }

    public void setKey(final RfpdKey key) {
        this.key = key;
    }

    public SuspensionPeriod[] getPeriods() {
        return periods;
    }

    public void setPeriods(final SuspensionPeriod[] periods) {
        this.periods = periods;
    }

    /**
     * A copy whose periods are copies too (the key is shared: callers replace it, never change it).
     */
    public SuspensionMeasure copy() {
        final SuspensionMeasure copy = new SuspensionMeasure();
        copy.key = key;
        if (periods != null) {
            copy.periods = new SuspensionPeriod[periods.length];
            for (int i = 0; i < periods.length; i++) {
                copy.periods[i] = periods[i] == null ? null : periods[i].copy();
            }
        }
        return copy;
    }
}
