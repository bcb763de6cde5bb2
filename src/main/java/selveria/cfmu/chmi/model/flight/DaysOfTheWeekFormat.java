package selveria.cfmu.chmi.model.flight;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

import selveria.cfmu.cua.domain.flight.rpl.DaySelection;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;

/**
 * Shows days of the week as the RPL format writes them, Monday first: the day's number (1 to 7)
 * when ACTIVE, 0 when INACTIVE, '-' when IGNORED (a query's day left free). "1234500" is Monday
 * to Friday.
 */
public class DaysOfTheWeekFormat extends Format {

    private static final long serialVersionUID = 1L;

    private static final char IGNORED = '-';

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        if (obj != null) {
            DaySelection[] days = days((DaysOfTheWeek) obj);
            for (int i = 0; i < days.length; i++) {
                if (days[i] == DaySelection.ACTIVE) {
                    toAppendTo.append((char) ('1' + i));
                } else if (days[i] == DaySelection.INACTIVE) {
                    toAppendTo.append('0');
                } else {
                    toAppendTo.append(IGNORED);
                }
            }
        }
        return toAppendTo;
    }

    /** No text is read back. */
    @Override
    public Object parseObject(String source, ParsePosition pos) {
        pos.setErrorIndex(pos.getIndex());
        return null;
    }

    private static DaySelection[] days(DaysOfTheWeek dow) {
        return new DaySelection[] { dow.getMondaySelection(), dow.getTuesdaySelection(), dow.getWednesdaySelection(),
            dow.getThursdaySelection(), dow.getFridaySelection(), dow.getSaturdaySelection(),
            dow.getSundaySelection() };
    }
}
