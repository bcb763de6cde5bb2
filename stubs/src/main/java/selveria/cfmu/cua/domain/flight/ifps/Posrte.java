// Stand-in for the flight-plan server interface's data type Posrte: the route an
// operator proposes when rejecting a message, and its length difference.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class Posrte implements Serializable {

    private static final long serialVersionUID = 1L;

    private String operatorPosrte;

    private ProfileLengthDifference profileDifference;

    public String getOperatorPosrte() {
        return operatorPosrte;
    }

    public void setOperatorPosrte(String operatorPosrte) {
        this.operatorPosrte = operatorPosrte;
    }

    public ProfileLengthDifference getProfileDifference() {
        return profileDifference;
    }

    public void setProfileDifference(ProfileLengthDifference profileDifference) {
        this.profileDifference = profileDifference;
    }
}
