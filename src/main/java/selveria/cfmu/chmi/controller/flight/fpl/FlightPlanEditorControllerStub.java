/*
 * Declares the callbacks of one flight plan editor. Check replies and processing answers update
 * the editor, as do the validity flag and the route field. Several methods return a value the
 * caller waits for: manual treatment types to ignore or reject, a data release chosen between two
 * offered, selected addresses and a default aircraft type. The rest report plotting, referral,
 * rejection, closing and route replacement, or show a message.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.model.ChmiDataRelease;
import selveria.cfmu.chmi.model.flight.FlightPlanValidationParameters;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.cua.domain.flight.ifps.CheckReply;
import selveria.cfmu.cua.domain.flight.ifps.IgnoreManualTreatmentType;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswerAircraftType;
import selveria.cfmu.cua.domain.flight.ifps.RejectManualTreatmentType;
import selveria.cfmu.cua.domain.flight.shared.DefaultAircraftTypeChoice;
import selveria.cfmu.cua.domain.flight.shared.ProposedRoute;

import java.util.List;

/**
 * What the tasks of the FlightPlanEditorControllerImpl call back; the calls run on the Swing thread.
 */
public interface FlightPlanEditorControllerStub {

    void updateOnCheckReply(CheckReply reply);

    void updateAnswers(List<ProcessingAnswer> theAnswers, ProcessingAnswerAircraftType theAnswerAircraftType);

    void setValid(boolean doValidation);

    void setRouteField(String route);

    IgnoreManualTreatmentType[] getIgnoreManualTreatmentTypes();

    /**
     * The special-flight flag is the only input that changes which rejection types are asked for.
     */
    RejectManualTreatmentType[] getRejectManualTreatmentTypes(boolean isSpecialFlight);

    /**
     * Two candidate releases are passed in, and the caller gets one release back.
     */
    ChmiDataRelease getUserDataReleaseSelection(ChmiDataRelease eobdDr, ChmiDataRelease nextDr);

    List<String> selectManualAddresses(List<String> theAddresses);

    void selectAssociatedFlightPlan(List<MessageSummary> proposition, FlightPlanValidationParameters params);

    DefaultAircraftTypeChoice selectDefaultAircraftType();

    void plotCompleted(IProfileListProxy newPlot);

    void flightPlanReferred(MessageSummary theSummary);

    void flightPlanRejected(MessageDetail theDetail, String theFailureMsg);

    /**
     * Three ways to close: with the apply flag alone, or also recording the last created message,
     * or also removing the summary's plan from its group.
     */
    void closeFlightPlanEditor(boolean doApply);

    void closeFlightPlanEditorAndSetLastCreated(MessageDetail theLastCreatedMessage);

    void closeFlightPlanEditorAndRemoveFromGroup(MessageSummary theSummary);

    /**
     * The proposed route comes with the original length as a double and the route text.
     */
    void replaceMessageText(ProposedRoute theProposedRoute, double theOriginalLength, String theRoute);

    void inform(String theMessage);

    /**
     * Overload of inform that adds a flight plan id to the message.
     */
    void inform(String theFplId, String theMessage);

    class Factory {
        public static FlightPlanEditorControllerStub newInstance(FlightPlanEditorControllerStub impl) {
            return ControllerStubFactory.newInstance(FlightPlanEditorControllerStub.class, impl);
        }
    }
}
