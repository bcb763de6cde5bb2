package selveria.cfmu.chmi.util;

/**
 * Small string tests.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** @return true if the text is not null and not empty */
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /** @return true if the text is null, empty or only white space */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** @return how many times the character occurs in the text (0 for null) */
    public static int countChars(String text, char c) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }
}
