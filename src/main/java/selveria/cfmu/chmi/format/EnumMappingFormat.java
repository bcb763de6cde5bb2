package selveria.cfmu.chmi.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the constants of an enum by the texts put for them (a constant with no text by its name,
 * null by the text set for it, or as nothing), and reads a text put back as its constant.
 */
public class EnumMappingFormat<E extends Enum<E>> extends Format {

    private static final long serialVersionUID = 1L;

    private final Map<E, String> texts = new LinkedHashMap<E, String>();
    private String nullText = "";

    public void put(E value, String text) {
        texts.put(value, text);
    }

    public void setNullEnumAssociatedString(String text) {
        nullText = text;
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj == null) {
            return toAppendTo.append(nullText);
        }
        String text = texts.get(obj);
        return toAppendTo.append(text != null ? text : ((Enum<?>) obj).name());
    }

    /**
     * Reads the longest text put that starts at the position; the null text reads as null.
     */
    @Override
    public Object parseObject(String source, ParsePosition pos) {
        int start = pos.getIndex();
        E found = null;
        int length = -1;
        for (Map.Entry<E, String> entry : texts.entrySet()) {
            String text = entry.getValue();
            if (text.length() > length && source.startsWith(text, start)) {
                found = entry.getKey();
                length = text.length();
            }
        }
        if (found != null) {
            pos.setIndex(start + length);
            return found;
        }
        if (nullText.length() > 0 && source.startsWith(nullText, start)) {
            pos.setIndex(start + nullText.length());
            return null;
        }
        pos.setErrorIndex(start);
        return null;
    }
}
