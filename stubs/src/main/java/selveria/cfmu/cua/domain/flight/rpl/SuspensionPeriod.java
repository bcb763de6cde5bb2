/*
 * Stands in for the RPL server interface's data type SuspensionPeriod: one period of a suspension
 * measure.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.Period;

public class SuspensionPeriod {

    private Period period;
    private boolean isInThePast;

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(final Period period) {
        this.period = period;
    }

    public boolean getIsInThePast() {
        return isInThePast;
    }

    public void setIsInThePast(final boolean isInThePast) {
        this.isInThePast = isInThePast;
    }

    /**
     * A copy with its own period, so that editing the copy's start or end leaves this one as it was.
     */
    public SuspensionPeriod copy() {
        final SuspensionPeriod copy = new SuspensionPeriod();
        copy.isInThePast = isInThePast;
        if (period != null) {
            copy.period = new Period(period.getStart(), period.getEnd());
        }
        return copy;
    }
}
