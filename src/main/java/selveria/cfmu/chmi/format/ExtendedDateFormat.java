package selveria.cfmu.chmi.format;

import selveria.cfmu.cua.domain.DateHelper;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

/**
 * A DateTimeFormat whose pattern may leave out the larger fields: a text such as "ddHHmm" is read
 * in the current month and year (UTC), "HHmm" on the current day.
 */
public class ExtendedDateFormat extends DateTimeFormat {

    private static final long serialVersionUID = 1L;

    public ExtendedDateFormat(DateTimeFormat format) {
        super(format.toPattern());
    }

    @Override
    public Date parse(String text, ParsePosition pos) {
        Date date = super.parse(text, pos);
        if (date == null) {
            return null;
        }
        String pattern = toPattern();
        Calendar now = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        Calendar read = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        read.setTime(date);
        if (pattern.indexOf('y') < 0) {
            read.set(Calendar.YEAR, now.get(Calendar.YEAR));
            if (pattern.indexOf('M') < 0) {
                read.set(Calendar.MONTH, now.get(Calendar.MONTH));
                if (pattern.indexOf('d') < 0) {
                    read.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
                }
            }
        }
        return DateHelper.createDateTime(read.getTimeInMillis());
    }
}
