// Stand-in for the flight-plan server interface's data type BooleanSysParam: a yes/no system
// parameter with its default.
package selveria.cfmu.cua.domain.flight.shared;

public class BooleanSysParam extends SysParam {

    private static final long serialVersionUID = 1L;

    private boolean value;

    private boolean defaultValue;

    public BooleanSysParam(String identification, String description, String units, boolean value,
            boolean defaultValue) {
        super(identification, description, units);
        this.value = value;
        this.defaultValue = defaultValue;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    @Override
    public SysParam copy() {
        return new BooleanSysParam(getIdentification(), getDescription(), getUnits(), value, defaultValue);
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && value == ((BooleanSysParam) obj).value
                && defaultValue == ((BooleanSysParam) obj).defaultValue;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
