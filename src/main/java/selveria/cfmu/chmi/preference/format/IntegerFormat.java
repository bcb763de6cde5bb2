/*
 * Converts between Integer values and their decimal text, with parsing limited to an inclusive
 * min..max range; the no-argument form allows the whole int range.
 */
package selveria.cfmu.chmi.preference.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

/**
 * Formats an Integer as plain digits, and parses only a whole integer within the bounds given.
 */
public class IntegerFormat extends Format {

    private static final long serialVersionUID = 1L;

    private final int min;
    private final int max;

    public IntegerFormat() {
        this(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public IntegerFormat(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj != null) {
            // Any Number is accepted and narrowed with intValue, so 3.7 is written as 3; a null
            // object appends nothing.
            toAppendTo.append(((Number) obj).intValue());
        }
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        // Scans an optional sign, then a run of digits starting at pos; a sign with no digits
        // after it, such as "-", is an error at start.
        int start = pos.getIndex();
        int end = start;
        if (end < source.length() && (source.charAt(end) == '-' || source.charAt(end) == '+')) {
            end++;
        }
        int digits = end;
        while (end < source.length() && Character.isDigit(source.charAt(end))) {
            end++;
        }
        if (end == digits) {
            pos.setErrorIndex(start);
            return null;
        }
        long value;
        try {
            // Parsing as a long lets values just outside int, such as 3000000000, be rejected by
            // the bounds check rather than wrap; a run too long even for a long fails here
            // instead.
            value = Long.parseLong(source.substring(start, end));
        } catch (NumberFormatException e) {
            pos.setErrorIndex(start);
            return null;
        }
        if (value < min || value > max) {
            pos.setErrorIndex(start);
            return null;
        }
        // On success only the scanned characters are consumed, so text after the digits is left
        // for the caller.
        pos.setIndex(end);
        return Integer.valueOf((int) value);
    }

    /**
     * The whole text must be an integer within the bounds.
     */
    @Override
    public Object parseObject(String source) throws ParseException {
        ParsePosition pos = new ParsePosition(0);
        Object result = parseObject(source.trim(), pos);
        // Requires the parse to reach the end of the trimmed text: for "12abc", 12 is parsed but
        // the index stops at 2, not 5, so a ParseException is thrown with offset 2, since no error
        // index was set.
        if (result == null || pos.getIndex() != source.trim().length()) {
            throw new ParseException("Not an integer between " + min + " and " + max + ": " + source, pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
        }
        return result;
    }
}
