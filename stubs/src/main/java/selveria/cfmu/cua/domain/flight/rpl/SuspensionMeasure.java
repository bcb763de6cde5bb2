/*
 * Stands in for the RPL server interface's data type SuspensionMeasure: the suspension of the RPLs
 * matching a key during periods.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class SuspensionMeasure {

    private int id;
    private RfpdKey key;
    private SuspensionPeriod[] periods;

    /** The server's number of the kept measure (0 while not kept), the same whatever its key. */
    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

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
        copy.id = id;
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
