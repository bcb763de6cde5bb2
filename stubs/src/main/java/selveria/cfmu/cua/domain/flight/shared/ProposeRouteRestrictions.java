// Stand-in for the flight-plan server interface's data type ProposeRouteRestrictions: what a route
// proposal must respect (frozen aerodromes, points and airspaces to avoid or pass, how many routes).
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class ProposeRouteRestrictions implements Serializable {

    private static final long serialVersionUID = 1L;

    private String adepFreeze;

    private String adesFreeze;

    private boolean allowDct;

    private String[] avoidAirspaces;

    private String[] avoidPoints;

    private short maxNumber;

    private boolean radCompliant;

    private boolean useF15;

    private String[] viaAirspaces;

    private String[] viaPoints;

    public void setAdepFreeze(String adepFreeze) {
        this.adepFreeze = adepFreeze;
    }

    public void setAdesFreeze(String adesFreeze) {
        this.adesFreeze = adesFreeze;
    }

    public boolean getAllowDct() {
        return allowDct;
    }

    public void setAllowDct(boolean allowDct) {
        this.allowDct = allowDct;
    }

    public void setAvoidAirspaces(String[] avoidAirspaces) {
        this.avoidAirspaces = avoidAirspaces;
    }

    public String[] getAvoidPoints() {
        return avoidPoints;
    }

    public void setAvoidPoints(String[] avoidPoints) {
        this.avoidPoints = avoidPoints;
    }

    public short getMaxNumber() {
        return maxNumber;
    }

    public void setMaxNumber(short maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void setRadCompliant(boolean radCompliant) {
        this.radCompliant = radCompliant;
    }

    public void setUseF15(boolean useF15) {
        this.useF15 = useF15;
    }

    public void setViaAirspaces(String[] viaAirspaces) {
        this.viaAirspaces = viaAirspaces;
    }

    public String[] getViaPoints() {
        return viaPoints;
    }

    public void setViaPoints(String[] viaPoints) {
        this.viaPoints = viaPoints;
    }
}
