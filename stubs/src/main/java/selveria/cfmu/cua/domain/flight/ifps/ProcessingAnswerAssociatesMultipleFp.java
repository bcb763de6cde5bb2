// Stand-in for the flight-plan server interface's data type ProcessingAnswerAssociatesMultipleFp:
// the IFPL id of the flight plan a message is to be associated with.
package selveria.cfmu.cua.domain.flight.ifps;

public class ProcessingAnswerAssociatesMultipleFp extends ProcessingAnswer {

    private static final long serialVersionUID = 1L;

    private String answer;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
