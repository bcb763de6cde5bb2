package selveria.cfmu.chmi.format;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date pattern (as SimpleDateFormat's) read and written in UTC. Parsing is strict: a field out
 * of its range, or text left over after the pattern, is refused. The values read are DateTimes.
 */
public class DateTimeFormat extends SimpleDateFormat {

    private static final long serialVersionUID = 1L;

    public DateTimeFormat(String pattern) {
        super(pattern);
        setTimeZone(DateHelper.TIME_ZONE_UTC);
        setLenient(false);
    }

    @Override
    public Date parse(String text, ParsePosition pos) {
        Date date = super.parse(text, pos);
        return date == null ? null : DateHelper.createDateTime(date);
    }

    /**
     * @return the DateTime the whole text gives
     */
    @Override
    public Date parse(String source) throws ParseException {
        ParsePosition pos = new ParsePosition(0);
        Date date = parse(source, pos);
        if (date == null || pos.getIndex() != source.length()) {
            throw new ParseException("Not a date " + toPattern() + ": " + source,
                pos.getErrorIndex() >= 0 ? pos.getErrorIndex() : pos.getIndex());
        }
        return date;
    }

    @Override
    public Object parseObject(String source) throws ParseException {
        return parse(source);
    }
}
