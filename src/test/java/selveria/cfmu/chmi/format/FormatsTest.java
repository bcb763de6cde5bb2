/*
 * Checks the text formats of this package the same way each time. Each test builds a format,
 * writes a value, parses that text back and expects an equal value. It then feeds the format
 * malformed text and expects a ParseException. The two private helpers carry this pattern, and
 * TIME is the one instant shared by the date, formatter and period tests.
 */
package selveria.cfmu.chmi.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import selveria.cfmu.chmi.preference.format.IntegerFormat;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

import java.text.Format;
import java.text.ParseException;
import java.util.Calendar;

import org.junit.Test;

/**
 * Each format reads back what it writes, and refuses a malformed text.
 */
public class FormatsTest {

    /**
     * Two constants are enough for a two-way mapping test with one unmapped text left over.
     */
    private enum Colour { RED, GREEN }

    /**
     * Epoch milliseconds. The expected texts in the date, formatter and period tests are this
     * instant written in UTC, so they hold only if those formats write in UTC.
     */
    private static final DateTime TIME = new DateTime(1711456200000L); // 2024-03-26 12:30 UTC

    /**
     * Writes the value, then parses the result. It passes only when parseObject returns something
     * equal to the original, so the value type's equals decides the outcome.
     */
    private static void assertRoundTrip(Format format, Object value) throws ParseException {
        assertEquals(value, format.parseObject(format.format(value)));
    }

    /**
     * Passes only when parseObject throws ParseException. If the text is accepted, fail throws an
     * AssertionError, which this catch does not take, so the acceptance surfaces as a test
     * failure.
     */
    private static void assertRefused(Format format, String text) {
        try {
            format.parseObject(text);
            fail("accepted " + text);
        } catch (ParseException expected) {
            // refused
        }
    }

    @Test
    public void integerFormat() throws ParseException {
        // Bounds 1 and 100. The text "101" lies just above the upper bound, so the format must
        // refuse out-of-range numbers as well as the stray letter in "4x2".
        IntegerFormat format = new IntegerFormat(1, 100);
        assertRoundTrip(format, 42);
        assertRefused(format, "4x2");
        assertRefused(format, "101");
    }

    @Test
    public void booleanFormat() throws ParseException {
        assertRoundTrip(new BooleanFormat(), Boolean.TRUE);
        assertRoundTrip(new BooleanFormat(), Boolean.FALSE);
        assertRefused(new BooleanFormat(), "maybe");
    }

    @Test
    public void dateTimeFormat() throws ParseException {
        DateTimeFormat format = new DateTimeFormat("yyyy/MM/dd HH:mm");
        assertEquals("2024/03/26 12:30", format.format(TIME));
        assertRoundTrip(format, TIME);
        // Month 13 must be refused, so parsing is not lenient. The next case shows that leftover
        // text after a complete match is refused too.
        assertRefused(format, "2024/13/26 12:30");
        assertRefused(format, "2024/03/26 12:30x");
    }

    @Test
    public void extendedDateFormatTakesTheMissingFieldsFromToday() throws ParseException {
        // The pattern carries only day, hour and minute. The test expects the year and month to
        // come from the current UTC date, and hour 25 in "012530" to be refused.
        ExtendedDateFormat format = new ExtendedDateFormat(new DateTimeFormat("ddHHmm"));
        // Both calendars use UTC, so the fields of the parsed value and of now are compared in the
        // same zone.
        Calendar read = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        read.setTime((DateTime) format.parseObject("011230"));
        Calendar now = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        assertEquals(now.get(Calendar.YEAR), read.get(Calendar.YEAR));
        assertEquals(now.get(Calendar.MONTH), read.get(Calendar.MONTH));
        assertEquals(1, read.get(Calendar.DAY_OF_MONTH));
        assertEquals(12, read.get(Calendar.HOUR_OF_DAY));
        assertRefused(format, "012530");
    }

    @Test
    public void dateTimeFormatterReadsTheMaskedText() throws ParseException {
        DateTimeFormatter formatter = new DateTimeFormatter("yy/MM/dd HH:mm");
        assertEquals("24/03/26 12:30", formatter.valueToString(TIME));
        assertEquals(TIME, formatter.stringToValue("24/03/26 12:30"));
        // A text made only of the mask's literals and blanks, as an emptied masked field leaves
        // it, must read as null rather than raise an error.
        assertEquals(null, formatter.stringToValue("  /  /     :  "));
        try {
            formatter.stringToValue("24/03/32 12:30");
            fail("accepted day 32");
        } catch (ParseException expected) {
            // refused
        }
    }

    @Test
    public void enumMappingFormat() throws ParseException {
        // The mapping works both ways. put binds a constant to its text for both writing and
        // reading, and setNullEnumAssociatedString gives the text that stands for null.
        EnumMappingFormat<Colour> format = new EnumMappingFormat<Colour>();
        format.put(Colour.RED, "STOP");
        format.put(Colour.GREEN, "GO");
        format.setNullEnumAssociatedString("NONE");
        assertEquals("STOP", format.format(Colour.RED));
        assertRoundTrip(format, Colour.GREEN);
        assertEquals(null, format.parseObject("NONE"));
        // A text bound to no constant, and not the null text either, is refused.
        assertRefused(format, "WAIT");
    }

    @Test
    public void periodFormat() throws ParseException {
        // The first argument is the pattern for each end of the period and the second is the
        // separator between them. The period is 3600000 ms long, so the end in the text reads one
        // hour after the start.
        PeriodFormat format = new PeriodFormat("yyMMdd HHmm", "..");
        Period period = new Period(TIME, new DateTime(TIME.getTime() + 3600000L));
        assertEquals("240326 1230..240326 1330", format.format(period));
        assertRoundTrip(format, period);
        // The same two ends joined by "-" instead of ".." must be refused.
        assertRefused(format, "240326 1230-240326 1330");
    }
}
