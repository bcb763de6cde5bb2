// Stand-in for the flight-plan server interface's data type FplQueryCriteria: what a flight
// plan query looks for (FplQueryByKeys, FplQueryByFplId, FplQueryByOperator or FplQueryByOriginator)
// and how many plans it returns at most (-1: no limit).
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public abstract class FplQueryCriteria implements Serializable {

    private static final long serialVersionUID = 1L;

    private int maxNumber;

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }
}
