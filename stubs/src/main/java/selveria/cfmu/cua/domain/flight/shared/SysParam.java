// Stand-in for the flight-plan server interface's data type SysParam: a system parameter, either
// a BooleanSysParam or an IntegerSysParam (told apart by discriminator).
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public abstract class SysParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The kinds of parameter, as discriminator tells them. */
    public enum Discriminator {
        _flight_shared_BooleanSysParam, _flight_shared_IntegerSysParam
    }

    private String identification;

    private String description;

    private String units;

    protected SysParam(String identification, String description, String units) {
        this.identification = identification;
        this.description = description;
        this.units = units;
    }

    public static Discriminator discriminator(SysParam param) {
        if (param instanceof BooleanSysParam) {
            return Discriminator._flight_shared_BooleanSysParam;
        }
        if (param instanceof IntegerSysParam) {
            return Discriminator._flight_shared_IntegerSysParam;
        }
        throw new IllegalArgumentException("Unknown parameter type: " + param.getClass().getName());
    }

    public String getIdentification() {
        return identification;
    }

    public String getDescription() {
        return description;
    }

    public String getUnits() {
        return units;
    }

    /** A copy that can be changed without changing this parameter. */
    public abstract SysParam copy();

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        SysParam other = (SysParam) obj;
        return same(identification, other.identification) && same(description, other.description)
                && same(units, other.units);
    }

    @Override
    public int hashCode() {
        return identification == null ? 0 : identification.hashCode();
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
