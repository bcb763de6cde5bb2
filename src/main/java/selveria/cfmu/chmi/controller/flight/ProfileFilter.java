/*
 * Immutable set of visibility switches, one per profile event type, deciding which profile events
 * are shown. accept maps each event type to its switch, while a null type and any type without a
 * case are accepted. copy yields an equal filter, and getters expose each switch.
 */
package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.model.flight.profile.ProfileEventType;

public class ProfileFilter {

    private final boolean showAoi;
    private final boolean showAop;
    private final boolean showArea;
    private final boolean showAua;
    private final boolean showAuag;
    private final boolean showCs;
    private final boolean showEs;
    private final boolean showIntermediatePoint;
    private final boolean showIr;
    private final boolean showNas;
    private final boolean showRegion;
    private final boolean showCrsa;
    private final boolean showErsa;
    private final boolean showCras;
    private final boolean showEras;
    private final boolean showRsComplying;
    private final boolean showRsViolating;

    /**
     * All seventeen parameters are booleans in the same order as the fields, so a swapped pair
     * still compiles but shows the wrong event kinds; copy depends on this exact order.
     */
    public ProfileFilter(boolean showAoi, boolean showAop, boolean showArea, boolean showAua, boolean showAuag,
            boolean showCs, boolean showEs, boolean showIntermediatePoint, boolean showIr, boolean showNas,
            boolean showRegion, boolean showCrsa, boolean showErsa, boolean showCras, boolean showEras,
            boolean showRsComplying, boolean showRsViolating) {
        this.showAoi = showAoi;
        this.showAop = showAop;
        this.showArea = showArea;
        this.showAua = showAua;
        this.showAuag = showAuag;
        this.showCs = showCs;
        this.showEs = showEs;
        this.showIntermediatePoint = showIntermediatePoint;
        this.showIr = showIr;
        this.showNas = showNas;
        this.showRegion = showRegion;
        this.showCrsa = showCrsa;
        this.showErsa = showErsa;
        this.showCras = showCras;
        this.showEras = showEras;
        this.showRsComplying = showRsComplying;
        this.showRsViolating = showRsViolating;
    }

    /**
     * Defaults to showing: a null type, or any constant without a case, returns true, so such
     * events stay visible until a switch is added here, in the constructor, in copy and as a
     * getter. Note that AIRSPACE_REG is governed by showRegion and INTERMEDIATE_POINT by
     * showIntermediatePoint.
     */
    public boolean accept(ProfileEventType type) {
        if (type==null) return true;
        switch(type) {
        case AIRSPACE_AOI : return showAoi;
        case AIRSPACE_AOP : return showAop;
        case AIRSPACE_AREA : return showArea;
        case AIRSPACE_AUA : return showAua;
        case AIRSPACE_AUAG : return showAuag;
        case AIRSPACE_CS : return showCs;
        case AIRSPACE_ES : return showEs;
        case INTERMEDIATE_POINT : return showIntermediatePoint;
        case AIRSPACE_IR : return showIr;
        case AIRSPACE_NAS : return showNas;
        case AIRSPACE_REG : return showRegion;
        case AIRSPACE_CRSA : return showCrsa;
        case AIRSPACE_ERSA : return showErsa;
        case AIRSPACE_CRAS : return showCras;
        case AIRSPACE_ERAS : return showEras;
        case RESTRICTION_COMPLYING : return showRsComplying;
        case RESTRICTION_VIOLATING : return showRsViolating;
        default : return true;
        }
    }

    /**
     * Every field is a final boolean, so the copy shares no state with this instance and matches
     * it in every switch.
     */
    public ProfileFilter copy() {
        return new ProfileFilter(showAoi, showAop, showArea, showAua, showAuag,
            showCs, showEs, showIntermediatePoint, showIr, showNas, showRegion,
            showCrsa, showErsa, showCras, showEras, showRsComplying, showRsViolating);
    }

    public boolean isShowAoi() {
        return showAoi;
    }

    public boolean isShowArea() {
        return showArea;
    }

    public boolean isShowAua() {
        return showAua;
    }

    public boolean isShowAuag() {
        return showAuag;
    }

    public boolean isShowCrsa() {
        return showCrsa;
    }

    public boolean isShowCras() {
        return showCras;
    }

    public boolean isShowCs() {
        return showCs;
    }

    public boolean isShowErsa() {
        return showErsa;
    }

    public boolean isShowEras() {
        return showEras;
    }

    public boolean isShowEs() {
        return showEs;
    }

    public boolean isShowIntermediatePoint() {
        return showIntermediatePoint;
    }

    public boolean isShowIr() {
        return showIr;
    }

    public boolean isShowNas() {
        return showNas;
    }

    public boolean isShowRegion() {
        return showRegion;
    }

    public boolean isShowRsComplying() {
        return showRsComplying;
    }

    public boolean isShowRsViolating() {
        return showRsViolating;
    }

    /**
     * Each of the seventeen switches has a getter, which lets a caller read a filter back in
     * constructor order to build a changed one.
     */
    public boolean isShowAop() {
        return showAop;
    }

}
