package selveria.cfmu.chmi.model;

import java.util.Calendar;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

/**
 * A release of the environment data, valid for one AIRAC cycle (28 days) from its effective date.
 */
public class ChmiDataRelease {

    /** The effective date of AIRAC cycle 2401 (25 January 2024, 00:00 UTC). */
    private static final long REFERENCE = 1706140800000L;
    private static final long CYCLE = 28L * 24 * 3600 * 1000;

    private final DateTime effectiveDate;

    /**
     * @param time any time of the cycle; the release starts at the cycle's effective date
     */
    public ChmiDataRelease(DateTime time) {
        long cycles = Math.floorDiv(time.getTime() - REFERENCE, CYCLE);
        this.effectiveDate = new DateTime(REFERENCE + cycles * CYCLE);
    }

    /**
     * @return the AIRAC cycle number of the release, "YYNN" (year, then the cycle's rank in the
     *         year from 01), "" for no release
     */
    public static String getDerivedAiracCycleNumber(ChmiDataRelease release) {
        if (release == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        calendar.setTime(release.effectiveDate);
        int year = calendar.get(Calendar.YEAR);
        int rank = 1;
        long start = release.effectiveDate.getTime() - CYCLE;
        calendar.setTimeInMillis(start);
        while (calendar.get(Calendar.YEAR) == year) {
            rank++;
            start -= CYCLE;
            calendar.setTimeInMillis(start);
        }
        return String.format("%02d%02d", year % 100, rank);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChmiDataRelease && ((ChmiDataRelease) obj).effectiveDate.equals(effectiveDate);
    }

    @Override
    public int hashCode() {
        return effectiveDate.hashCode();
    }

    @Override
    public String toString() {
        return "AIRAC " + getDerivedAiracCycleNumber(this);
    }
}
