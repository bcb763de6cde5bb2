package selveria.cfmu.chmi.format;

import java.text.ParseException;

/**
 * The formatter of a date field: a digit mask made from the pattern of a DateTimeFormat (each
 * numeric pattern letter a digit), whose values are DateTimes.
 */
public class DateTimeFormatter extends ChmiMaskFormatter {

    private static final long serialVersionUID = 1L;

    private static final String NUMBER_SYMBOLS = "yMdhHmsSDFwWkK";

    public DateTimeFormatter(String pattern) throws ParseException {
        this(new DateTimeFormat(pattern));
    }

    public DateTimeFormatter(DateTimeFormat format) throws ParseException {
        super(toMask(format.toPattern()), format);
    }

    private static String toMask(String pattern) {
        StringBuilder mask = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (NUMBER_SYMBOLS.indexOf(c) >= 0) {
                mask.append('#');
            } else if ("#UL?AH*'".indexOf(c) >= 0) {
                mask.append('\'').append(c);
            } else {
                mask.append(c);
            }
        }
        return mask.toString();
    }
}
