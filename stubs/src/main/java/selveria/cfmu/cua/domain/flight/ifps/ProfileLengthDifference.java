// Stand-in for the flight-plan server interface's data type ProfileLengthDifference:
// how much a route's length differs from the original (NM and percent).
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class ProfileLengthDifference implements Serializable {

    private static final long serialVersionUID = 1L;

    private double distanceDifference;

    private short percentageDifference;

    public double getDistanceDifference() {
        return distanceDifference;
    }

    public void setDistanceDifference(double distanceDifference) {
        this.distanceDifference = distanceDifference;
    }

    public short getPercentageDifference() {
        return percentageDifference;
    }

    public void setPercentageDifference(short percentageDifference) {
        this.percentageDifference = percentageDifference;
    }
}
