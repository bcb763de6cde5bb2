package selveria.cfmu.chmi.util;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

/**
 * Makes the domain's periods.
 */
public final class PeriodHelper {

    private PeriodHelper() {
    }

    public static Period createPeriod(DateTime start, DateTime end) {
        return new Period(start, end);
    }

    /** @return the period between the two times, in milliseconds since the epoch */
    public static Period createPeriod(long start, long end) {
        return new Period(DateHelper.createDateTime(start), DateHelper.createDateTime(end));
    }
}
