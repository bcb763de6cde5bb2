package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Shows an enum constant by its name. As the enum type is not known, no text is read back.
 */
public class DefaultEnumFormat extends Format {

    private static final long serialVersionUID = 1L;

    private static final DefaultEnumFormat INSTANCE = new DefaultEnumFormat();

    public static DefaultEnumFormat getInstance() {
        return INSTANCE;
    }

    private DefaultEnumFormat() {
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj instanceof Enum<?>) {
            toAppendTo.append(((Enum<?>) obj).name());
        } else if (obj != null) {
            toAppendTo.append(obj);
        }
        return toAppendTo;
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        pos.setErrorIndex(pos.getIndex());
        return null;
    }
}
