/*
 * Drives the editor's check of a flight plan message through the FPL server. The server's
 * questions are answered in a fixed order: aircraft type, then manual addresses, then associated
 * flight plans. Each answer joins one growing list, and the whole message is checked again with
 * all answers so far. The ACTIVE errors in the final reply decide validity, and a processed
 * message closes the editor, either as the last created plan or by removing the edited message
 * from its group and from the flight plan lists.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditionControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.FlightPlanValidationParameters;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswerAircraftType;
import selveria.cfmu.cua.domain.flight.shared.DefaultAircraftTypeChoice;
import selveria.cfmu.cua.domain.flight.shared.FlightErrorStatus;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.FplServer;

/**
 * Checks (and when asked, processes) the edited message. The server's questions are put to the
 * operator first: the default aircraft type when the type is unknown, the flight plan to
 * associate with when there are several (the editor checks again once one is chosen), the addresses
 * of a message processed that needs manual addressing. A processed message closes its editor;
 * otherwise the editor shows the errors found, and a message found valid lets its route be set
 * as the possible route (POSRTE).
 */
public class CheckFlightPlanTask extends AbstractTask<FlightPlanEditorControllerStub> {

    /**
     * Used only when an existing message was processed, to drop it from the flight plan lists.
     */
    private final FlightPlanEditionControllerStub manager;
    private final FPServer server;
    private final FlightPlanValidationParameters params;
    private final MessageSummary edited;

    public CheckFlightPlanTask(UsageContext context, FlightPlanEditionControllerStub manager, FPServer server,
            FlightPlanValidationParameters params) {
        super(context);
        this.manager = manager;
        this.server = server;
        this.params = params;
        // The summary is copied when the task is made, so later edits in the editor don't change
        // which message is closed and removed from its group. It is null when params has no
        // summary.
        this.edited = params.getSummary() == null ? null : params.getSummary().copy();
    }

    @Override
    protected void execute() throws Exception {
        // Starts from the answers stored in params, plus any aircraft type answer params already
        // holds.
        List<ProcessingAnswer> answers = new ArrayList<ProcessingAnswer>(params.getAnswers());
        if (params.getAircraftTypeAnswer() != null) {
            answers.add(params.getAircraftTypeAnswer());
        }
        FplServer.CheckResult result = check(answers);
        if (result.aircraftTypeQuestion) {
            DefaultAircraftTypeChoice choice = getControllerStub().selectDefaultAircraftType();
            // Closing the choice and picking NOTDEFINED both cancel the check, with a message to
            // the operator.
            if (choice == null || choice == DefaultAircraftTypeChoice.NOTDEFINED) {
                getControllerStub().inform("Check Cancelled: No Default Aircraft Type Chosen.");
                return;
            }
            ProcessingAnswerAircraftType answer = new ProcessingAnswerAircraftType();
            answer.setAnswer(choice);
            // The aircraft type answer is stored in params as well, unlike the manual addresses
            // answer below, which lives only in this run's list.
            params.setAircraftTypeAnswer(answer);
            answers.add(answer);
            getControllerStub().updateAnswers(new ArrayList<ProcessingAnswer>(params.getAnswers()), answer);
            result = check(answers);
        }
        if (result.manualAddresses != null) {
            List<String> chosen = getControllerStub().selectManualAddresses(result.manualAddresses);
            if (chosen == null) {
                getControllerStub().inform("Apply Cancelled: No Address Chosen.");
                return;
            }
            // Answers accumulate: this check sends the params answers, any aircraft type answer
            // and the chosen addresses.
            answers.add(new FplServer.ManualAddressesAnswer(chosen));
            result = check(answers);
        }
        if (result.associates != null) {
            // The choice of flight plan is left to the controller, and the task ends without
            // setting validity or showing errors.
            getControllerStub().selectAssociatedFlightPlan(result.associates, params);
            return;
        }
        int active = 0;
        for (MessageError error : result.reply.getErrors()) {
            // Only ACTIVE errors count: a reply with three errors, one of them ACTIVE, marks the
            // message not valid and reads "Message Checked: 1 Error(s)".
            if (error.getError().getStatus() == FlightErrorStatus.ACTIVE) {
                active++;
            }
        }
        getControllerStub().setValid(active == 0);
        getControllerStub().updateOnCheckReply(result.reply);
        if (result.applied != null) {
            // The id is read from the applied message before the editor is closed.
            String id = FlightUtil.getMessageId(result.applied.getMessageSummary());
            if (params.isCreation()) {
                getControllerStub().closeFlightPlanEditorAndSetLastCreated(result.applied);
            } else {
                getControllerStub().closeFlightPlanEditorAndRemoveFromGroup(edited);
                manager.removeGroupMessagesFromFplLists(Collections.singletonList(edited.getEfpmId()));
            }
            setEndMessage("Flight Plan Processed: " + id);
        } else {
            getControllerStub().inform(active == 0 ? "Message Checked: No Error."
                    : "Message Checked: " + active + " Error(s)" + (params.isApply() ? ", Not Processed." : "."));
        }
    }

    private FplServer.CheckResult check(List<ProcessingAnswer> answers) {
        // Each call sends a fresh copy of the detail, so every check starts from the message as
        // held in params.
        return FlightServer.fpl(server).check(ProfileSupport.operator(), params.getDetail().copy(), params.isApply(),
                params.isCreation(), answers, params.isSuspendFromUser());
    }
}
