/*
 * Declares the callbacks of the flight plan group editor, which also takes displayMessage from
 * SimpleMessageControllerStub. They open a plan editor or flight management for a member, end the
 * group edit with its plan ids, close or delete members and open the next one. They also report
 * plotting and show messages. The Factory wraps an implementation through
 * ControllerStubFactory.newInstance.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.controller.flight.SimpleMessageControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.util.List;

/**
 * What the tasks of the FlightPlanGroupEditorControllerImpl call back; the calls run on the Swing thread.
 */
public interface FlightPlanGroupEditorControllerStub extends SimpleMessageControllerStub {

    /**
     * Unlike launchFlightManagement below, this takes the summary as well as the detail.
     */
    void launchFlightPlanEditor(MessageSummary summary, MessageDetail detail, boolean autoCheck, boolean allowSuppression, FlightPlanEditionMode opMode);

    void launchFlightManagement(MessageDetail messageDetail, boolean autoCheck, boolean allowSuppression, FlightPlanEditionMode opMode);

    /**
     * Gets the ids of every plan in the group together with the apply, escape and close-all flags.
     */
    void groupEditionEnded(List<String> fplsInGroup, boolean applyChanges, boolean escaped, boolean closingAll);

    void closingFlightPlanEditor(MessageSummary messageSummary, boolean applyChanges, boolean closingAll, boolean escaped);

    void deleteMessageAndOpenNext(MessageSummary summary);

    void messageDeleted(MessageSummary messageSummary);

    void openNextEfpmFromGroup();

    void plotCompleted(IProfileListProxy profileList);

    void inform(String message);

    /**
     * Overload of inform that names the requester.
     */
    void inform(String requesterId, String message);

    /**
     * Shows the message in the group editor's frame.
     */
    void showMessage(String message);

    class Factory {
        public static FlightPlanGroupEditorControllerStub newInstance(FlightPlanGroupEditorControllerStub impl) {
            return ControllerStubFactory.newInstance(FlightPlanGroupEditorControllerStub.class, impl);
        }
    }
}
