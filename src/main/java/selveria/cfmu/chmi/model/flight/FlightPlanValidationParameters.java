package selveria.cfmu.chmi.model.flight;

import java.util.List;

import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswerAircraftType;

/**
 * What a check (or process) of an edited flight plan sends: the message, whether to apply it,
 * the answers given to the server's questions so far, and how the editor was opened.
 */
public class FlightPlanValidationParameters {

    private final String efpmId;
    private final MessageDetail detail;
    private final boolean apply;
    private final boolean test;
    private final List<ProcessingAnswer> answers;
    private ProcessingAnswerAircraftType aircraftTypeAnswer;
    private final boolean autoCheck;
    private final boolean creation;
    private final MessageSummary summary;
    private final boolean suspendFromUser;

    public FlightPlanValidationParameters(String efpmId, MessageDetail detail, boolean apply, boolean test,
            List<ProcessingAnswer> answers, ProcessingAnswerAircraftType aircraftTypeAnswer, boolean autoCheck,
            boolean creation, MessageSummary summary, boolean suspendFromUser) {
        this.efpmId = efpmId;
        this.detail = detail;
        this.apply = apply;
        this.test = test;
        this.answers = answers;
        this.aircraftTypeAnswer = aircraftTypeAnswer;
        this.autoCheck = autoCheck;
        this.creation = creation;
        this.summary = summary;
        this.suspendFromUser = suspendFromUser;
    }

    public String getEfpmId() {
        return efpmId;
    }

    public MessageDetail getDetail() {
        return detail;
    }

    public boolean isApply() {
        return apply;
    }

    /**
     * @return the answers, to which a new answer is added before checking again
     */
    public List<ProcessingAnswer> getAnswers() {
        return answers;
    }

    public ProcessingAnswerAircraftType getAircraftTypeAnswer() {
        return aircraftTypeAnswer;
    }

    public void setAircraftTypeAnswer(ProcessingAnswerAircraftType aircraftTypeAnswer) {
        this.aircraftTypeAnswer = aircraftTypeAnswer;
    }

    public boolean isCreation() {
        return creation;
    }

    public MessageSummary getSummary() {
        return summary;
    }

    public boolean isSuspendFromUser() {
        return suspendFromUser;
    }
}
