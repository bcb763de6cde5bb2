package selveria.cfmu.chmi.format;

import java.text.Format;
import java.text.ParseException;

import javax.swing.text.MaskFormatter;

/**
 * A mask formatter whose text is read and written through a Format: the mask guides the typing,
 * the format gives the value. A text with no character typed in is the null value.
 */
public class ChmiMaskFormatter extends MaskFormatter {

    private static final long serialVersionUID = 1L;

    private Format format;

    public ChmiMaskFormatter(String mask, Format format) throws ParseException {
        super(mask);
        this.format = format;
        setValueContainsLiteralCharacters(true);
        // the mask checks the text alone, whatever the class of the field's value
        setValueClass(String.class);
    }

    public Format getFormat() {
        return format;
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        if (value == null) {
            // the mask with nothing typed in (its placeholders), so that typing fills it
            return super.valueToString(null);
        }
        return super.valueToString(format.format(value));
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        if (isBlank(text)) {
            return null;
        }
        String checked = (String) super.stringToValue(text);
        return format.parseObject(checked);
    }

    /** True if the text holds no letter or digit: nothing was typed in. */
    private static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
