/*
 * Turns a Boolean into the word "Yes" or "No", and reads either word back from the given position,
 * in any mix of upper and lower case.
 */
package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Shows a Boolean as "Yes" or "No", and reads either back (in any case).
 */
public class BooleanFormat extends Format {

    private static final long serialVersionUID = 1L;

    private static final String TRUE_TEXT = "Yes";
    private static final String FALSE_TEXT = "No";

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        // A null value writes nothing, and the buffer comes back unchanged. Any value that is not
        // a Boolean fails the cast.
        if (obj != null) {
            toAppendTo.append(((Boolean) obj).booleanValue() ? TRUE_TEXT : FALSE_TEXT);
        }
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        int start = pos.getIndex();
        // Only the word's length is used up. So "yes" gives TRUE with the index moved by 3, and
        // any text after it is left to the caller.
        if (source.regionMatches(true, start, TRUE_TEXT, 0, TRUE_TEXT.length())) {
            pos.setIndex(start + TRUE_TEXT.length());
            return Boolean.TRUE;
        }
        if (source.regionMatches(true, start, FALSE_TEXT, 0, FALSE_TEXT.length())) {
            pos.setIndex(start + FALSE_TEXT.length());
            return Boolean.FALSE;
        }
        // The index stays where it was. Format.parseObject(String) then throws a ParseException.
        pos.setErrorIndex(start);
        return null;
    }
}
