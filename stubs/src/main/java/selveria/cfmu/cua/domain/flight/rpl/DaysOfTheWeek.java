/*
 * Stands in for the RPL server interface's data type DaysOfTheWeek: the days of the week on which an
 * RPL operates, or which a query selects.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class DaysOfTheWeek {

    private DaySelection mondaySelection;
    private DaySelection tuesdaySelection;
    private DaySelection wednesdaySelection;
    private DaySelection thursdaySelection;
    private DaySelection fridaySelection;
    private DaySelection saturdaySelection;
    private DaySelection sundaySelection;

    public DaySelection getMondaySelection() {
        return mondaySelection;
    }

    public void setMondaySelection(final DaySelection mondaySelection) {
        this.mondaySelection = mondaySelection;
    }

    public DaySelection getTuesdaySelection() {
        return tuesdaySelection;
    }

    public void setTuesdaySelection(final DaySelection tuesdaySelection) {
        this.tuesdaySelection = tuesdaySelection;
    }

    public DaySelection getWednesdaySelection() {
        return wednesdaySelection;
    }

    public void setWednesdaySelection(final DaySelection wednesdaySelection) {
        this.wednesdaySelection = wednesdaySelection;
    }

    public DaySelection getThursdaySelection() {
        return thursdaySelection;
    }

    public void setThursdaySelection(final DaySelection thursdaySelection) {
        this.thursdaySelection = thursdaySelection;
    }

    public DaySelection getFridaySelection() {
        return fridaySelection;
    }

    public void setFridaySelection(final DaySelection fridaySelection) {
        this.fridaySelection = fridaySelection;
    }

    public DaySelection getSaturdaySelection() {
        return saturdaySelection;
    }

    public void setSaturdaySelection(final DaySelection saturdaySelection) {
        this.saturdaySelection = saturdaySelection;
    }

    public DaySelection getSundaySelection() {
        return sundaySelection;
    }

    public void setSundaySelection(final DaySelection sundaySelection) {
        this.sundaySelection = sundaySelection;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof DaysOfTheWeek)) {
            return false;
        }
        final DaysOfTheWeek other = (DaysOfTheWeek) obj;
        return mondaySelection == other.mondaySelection && tuesdaySelection == other.tuesdaySelection
                && wednesdaySelection == other.wednesdaySelection && thursdaySelection == other.thursdaySelection
                && fridaySelection == other.fridaySelection && saturdaySelection == other.saturdaySelection
                && sundaySelection == other.sundaySelection;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] { mondaySelection, tuesdaySelection, wednesdaySelection,
                thursdaySelection, fridaySelection, saturdaySelection, sundaySelection });
    }
}
