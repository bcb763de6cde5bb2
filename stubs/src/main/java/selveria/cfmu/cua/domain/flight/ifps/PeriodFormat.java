// Stand-in for the flight-plan server interface's data type PeriodFormat: which period a
// statistics query covers.
package selveria.cfmu.cua.domain.flight.ifps;

public enum PeriodFormat {
    CurrentHour, LastHour, TodaysFull, YesterdaysFull, YesterdaysLast, SpecifiedPeriod
}
