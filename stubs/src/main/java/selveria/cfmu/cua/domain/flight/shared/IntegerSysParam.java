// Stand-in for the flight-plan server interface's data type IntegerSysParam: a whole-number system
// parameter with its unit, range and default.
package selveria.cfmu.cua.domain.flight.shared;

public class IntegerSysParam extends SysParam {

    private static final long serialVersionUID = 1L;

    private int value;

    private int minValue;

    private int maxValue;

    private int defaultValue;

    public IntegerSysParam(String identification, String description, String units, int value,
            int minValue, int maxValue, int defaultValue) {
        super(identification, description, units);
        this.value = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.defaultValue = defaultValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    @Override
    public SysParam copy() {
        return new IntegerSysParam(getIdentification(), getDescription(), getUnits(), value, minValue, maxValue,
                defaultValue);
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        IntegerSysParam other = (IntegerSysParam) obj;
        return value == other.value && minValue == other.minValue && maxValue == other.maxValue
                && defaultValue == other.defaultValue;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
