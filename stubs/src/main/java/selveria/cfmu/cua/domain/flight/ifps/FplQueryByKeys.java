// Stand-in for the flight-plan server interface's data type FplQueryByKeys: flight plans
// found by their keys and status.
package selveria.cfmu.cua.domain.flight.ifps;

public class FplQueryByKeys extends FplQueryCriteria {

    private static final long serialVersionUID = 1L;

    private String aircraftId;

    private String adep;

    private String ades;

    private String eobt;

    private String eobd;

    private FlightPlanQuery status;

    public String getAircraftId() {
        return aircraftId;
    }

    public void setAircraftId(String aircraftId) {
        this.aircraftId = aircraftId;
    }

    public String getAdep() {
        return adep;
    }

    public void setAdep(String adep) {
        this.adep = adep;
    }

    public String getAdes() {
        return ades;
    }

    public void setAdes(String ades) {
        this.ades = ades;
    }

    public String getEobt() {
        return eobt;
    }

    public void setEobt(String eobt) {
        this.eobt = eobt;
    }

    public String getEobd() {
        return eobd;
    }

    public void setEobd(String eobd) {
        this.eobd = eobd;
    }

    public FlightPlanQuery getStatus() {
        return status;
    }

    public void setStatus(FlightPlanQuery status) {
        this.status = status;
    }
}
