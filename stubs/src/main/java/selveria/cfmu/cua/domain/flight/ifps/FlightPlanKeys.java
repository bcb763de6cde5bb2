// Stand-in for the flight-plan server interface's data type FlightPlanKeys: the keys
// of a flight (aircraft id, departure and destination aerodromes, off-block time and date).
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class FlightPlanKeys implements Serializable {

    private static final long serialVersionUID = 1L;

    private String aircId;

    private String adep;

    private String ades;

    private String eobt;

    private String eobd;

    public String getAircId() {
        return aircId;
    }

    public void setAircId(String aircId) {
        this.aircId = aircId;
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
}
