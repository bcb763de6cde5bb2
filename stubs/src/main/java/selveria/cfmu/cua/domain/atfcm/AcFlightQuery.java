// Stand-in for the ATFCM application's flight query data type AcFlightQuery: flights of one aircraft.
package selveria.cfmu.cua.domain.atfcm;

public class AcFlightQuery extends FlightSelection {

    private static final long serialVersionUID = 1L;

    private String aircraftId;

    private StatusYesNo useQueryPeriod;

    public String getAircraftId() {
        return aircraftId;
    }

    public void setAircraftId(String aircraftId) {
        this.aircraftId = aircraftId;
    }

    public void setUseQueryPeriod(StatusYesNo useQueryPeriod) {
        this.useQueryPeriod = useQueryPeriod;
    }
}
