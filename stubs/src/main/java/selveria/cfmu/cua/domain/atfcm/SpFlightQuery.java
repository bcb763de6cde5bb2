// Stand-in for the ATFCM application's flight query data type SpFlightQuery: flights over one point
// between two flight levels.
package selveria.cfmu.cua.domain.atfcm;

public class SpFlightQuery extends FlightSelection {

    private static final long serialVersionUID = 1L;

    private String pointId;

    private int minFl;

    private int maxFl;

    public String getPointId() {
        return pointId;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public int getMinFl() {
        return minFl;
    }

    public void setMinFl(int minFl) {
        this.minFl = minFl;
    }

    public int getMaxFl() {
        return maxFl;
    }

    public void setMaxFl(int maxFl) {
        this.maxFl = maxFl;
    }
}
