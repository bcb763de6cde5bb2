/*
 * Writes a Period as its start date, the separator, then its end date, with both dates in one UTC
 * DateTimeFormat pattern. Reading splits the text at the separator and parses each side as a whole
 * date into a new Period.
 */
package selveria.cfmu.chmi.format;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Shows a Period as its start and end, each in the date pattern, joined by the separator; reads
 * such a text back.
 */
public class PeriodFormat extends Format {

    private static final long serialVersionUID = 1L;

    private final DateTimeFormat dateFormat;
    private final String separator;

    public PeriodFormat(String datePattern, String separator) {
        this.dateFormat = new DateTimeFormat(datePattern);
        this.separator = separator;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        // A null value writes nothing. A missing start or end leaves that side empty, but the
        // separator is still written. With "-" as the separator and no end, only the start text
        // and "-" are written.
        if (obj != null) {
            Period period = (Period) obj;
            if (period.getStart() != null) {
                toAppendTo.append(dateFormat.format(period.getStart()));
            }
            toAppendTo.append(separator);
            if (period.getEnd() != null) {
                toAppendTo.append(dateFormat.format(period.getEnd()));
            }
        }
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        int start = pos.getIndex();
        // The split is made at the first separator found after the start.
        int split = source.indexOf(separator, start);
        if (split < 0) {
            pos.setErrorIndex(start);
            return null;
        }
        try {
            // Each side must match the whole pattern, or a ParseException is thrown, so an empty
            // side is refused. The end runs from just after the separator to the end of the
            // source.
            DateTime from = (DateTime) dateFormat.parse(source.substring(start, split));
            DateTime until = (DateTime) dateFormat.parse(source.substring(split + separator.length()));
            // All the rest of the source has been used up.
            pos.setIndex(source.length());
            return new Period(from, until);
        } catch (ParseException e) {
            // The error index is put at the start and the index is left unchanged. No partial
            // Period is returned.
            pos.setErrorIndex(start);
            return null;
        }
    }
}
