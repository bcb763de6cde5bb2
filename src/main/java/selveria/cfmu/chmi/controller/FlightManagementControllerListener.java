package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.util.DisposalListener;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.util.EventListener;

/**
 * What the flight management window asks of its container (the flight plan edition).
 */
public interface FlightManagementControllerListener extends EventListener {

    /**
     * @return the blank template of a new message
     */
    MessageDetail createMessageDetail();

    /**
     * A new message was processed by the server (the next one in sequence copies it).
     */
    void messageCreated(MessageDetail messageDetail);

    /**
     * The page of a message closes.
     *
     * @param applyChanges whether the message was processed on the page
     * @param closingAll whether the whole window closes
     */
    void closingFlightPlanEditor(MessageSummary messageSummary, FlightPlanEditionMode flightPlanEditionMode,
            boolean applyChanges, boolean closingAll, boolean escaped);

    /**
     * Opens the message sender on the message.
     */
    void messageSenderLaunched(MessageModel msgModel, DisposalListener disposalListener);

    /**
     * Lists the messages of the aircraft.
     */
    void assocMessagesLaunched(String keys);
}
