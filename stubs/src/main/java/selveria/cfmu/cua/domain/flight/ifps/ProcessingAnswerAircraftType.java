// Stand-in for the flight-plan server interface's data type ProcessingAnswerAircraftType:
// the aircraft category to use when the aircraft type is unknown.
package selveria.cfmu.cua.domain.flight.ifps;

import selveria.cfmu.cua.domain.flight.shared.DefaultAircraftTypeChoice;

public class ProcessingAnswerAircraftType extends ProcessingAnswer {

    private static final long serialVersionUID = 1L;

    private DefaultAircraftTypeChoice answer;

    public DefaultAircraftTypeChoice getAnswer() {
        return answer;
    }

    public void setAnswer(DefaultAircraftTypeChoice answer) {
        this.answer = answer;
    }
}
