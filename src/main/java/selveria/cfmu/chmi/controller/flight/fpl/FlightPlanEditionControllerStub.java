/*
 * Declares the callbacks of flight plan edition, including displayTextualProfile inherited from
 * PlotControllerStub. They tell an editor something by id and keep two creation flags with
 * matching getters. They also open the message sender, flight management and group editor, create,
 * copy, delete and sequence plans, and take word of editors and groups closing. Others show
 * history, original messages and plan data. The Factory wraps an implementation through
 * ControllerStubFactory.newInstance under this type.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.controller.PlotControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.util.DisposalListener;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfRelatedMessages;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.util.List;

/**
 * What the tasks of the FlightPlanEditionControllerImpl call back; the calls run on the Swing thread.
 */
public interface FlightPlanEditionControllerStub extends PlotControllerStub {

    void inform(String editorId, String msg);

    /**
     * Paired with isCreatingByCopy below, as setCreatingNextInSequence is with
     * isCreatingNextInSequence; these two getters are the only methods here with a result.
     */
    void setCreatingByCopy(boolean creatingByCopy);

    void setCreatingNextInSequence(boolean creatingNextInSequence);

    boolean isCreatingByCopy();

    boolean isCreatingNextInSequence();

    void setLastCreatedMessage(MessageDetail msg);

    /**
     * The disposal listener travels with the message model to the sender being opened.
     */
    void launchMessageSender(MessageModel msgModel, DisposalListener disposalListener);

    void launchFlightManagement(MessageDetail messageDetail, boolean autoCheck, boolean allowSuppression, FlightPlanEditionMode mode);

    void launchFlightPlanGroupEditor(String requesterId, GroupOfRelatedMessages group, boolean isNextInvalid, boolean flightManagement);

    void getNextInvalid(boolean flightManagement);

    void createNewFpl(String requesterId);

    void createCopyFpl(String requesterId, MessageDetail detail);

    /**
     * Overload of createCopyFpl: this one starts from a summary and carries the flightManagement
     * flag, the other from a full detail; the argument types decide which one a call reaches.
     */
    void createCopyFpl(String editorId, MessageSummary summary, boolean flightManagement);

    void newFPCreatedByCopy(String requesterId, MessageDetail newFlightPlan, boolean flightManagement);

    void createNextFplInSequence(String editorId, boolean flightManagement);

    void closingNewFlightPlanEditor();

    /**
     * Four flags describe the closing: whether changes apply, whether all editors close, and
     * whether it was escaped, beside the edition mode.
     */
    void closingFlightPlanEditor(MessageSummary messageSummary, FlightPlanEditionMode flightPlanEditionMode, boolean applyChanges, boolean closingAll, boolean escaped);

    /**
     * The flags tell whether the closed group was the next-invalid one and whether it came from
     * flight management.
     */
    void closingGroup(boolean wasNextInvalidGroup, boolean flightManagement);

    void editEfpm(String editorId, MessageSummary summary, boolean flightManagement);

    void delete(List<MessageSummary> summaries, String requesterId);

    void flightPlanDeleted(String requesterId, List<MessageSummary> summaries, boolean fromGroup);

    void messageDeleted(MessageSummary messageSummary);

    void removeGroupMessagesFromFplLists(List<String> fplsInGroup);

    void showFPHistory(MessageSummary messageSummary);

    void showOriginalMessages(String messageId);

    void showFPData(MessageSummary messageSummary);

    class Factory {
        public static FlightPlanEditionControllerStub newInstance(FlightPlanEditionControllerStub impl) {
            return ControllerStubFactory.newInstance(FlightPlanEditionControllerStub.class, impl);
        }
    }
}
