// Stand-in for the server interface's date helper (selveria.cfmu.cua.domain.DateHelper): makes
// the domain's dates and times, all in UTC.
package selveria.cfmu.cua.domain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public final class DateHelper {

    public static final TimeZone TIME_ZONE_UTC = TimeZone.getTimeZone("UTC");

    /** The earliest time: 1970-01-01 00:00 UTC. */
    public static final DateTime EPOCH = new DateTime(0L);

    /** The latest time. */
    public static final DateTime ETERNITY = new DateTime(Long.MAX_VALUE);

    private DateHelper() {
    }

    /** @return the current time */
    public static DateTime createDateTime() {
        return new DateTime(System.currentTimeMillis());
    }

    public static DateTime createDateTime(long time) {
        return new DateTime(time);
    }

    public static DateTime createDateTime(java.util.Date date) {
        return new DateTime(date.getTime());
    }

    /** @return today, at 00:00 UTC */
    public static Date createDate() {
        return createDate(System.currentTimeMillis());
    }

    /** @return the day holding the given time, at 00:00 UTC */
    public static Date createDate(long time) {
        Calendar cal = Calendar.getInstance(TIME_ZONE_UTC);
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return new Date(cal.getTimeInMillis());
    }

    /**
     * @param hhmm a time of day as four digits, hours then minutes
     * @return that time of day, on 1970-01-01 UTC
     */
    public static DateTime parseTimeHHMM(String hhmm) throws ParseException {
        if (hhmm == null || !hhmm.matches("\\d{4}")) {
            throw new ParseException("Not a time HHMM: " + hhmm, 0);
        }
        SimpleDateFormat format = new SimpleDateFormat("HHmm");
        format.setTimeZone(TIME_ZONE_UTC);
        format.setLenient(false);
        return new DateTime(format.parse(hhmm).getTime());
    }
}
