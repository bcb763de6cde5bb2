package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

/**
 * The flight management window as its container (the flight plan edition) drives it: one window
 * where several messages are edited, each on a page of its own.
 */
public interface FlightManagement {

    void addFlightManagementControllerListener(FlightManagementControllerListener listener);

    /**
     * Opens the message on a page (or shows its page when it is already open).
     *
     * @param messageDetail the message; null for a new, empty one
     * @param summary its summary; null to take the detail's
     * @param messageId its id; null to take the summary's (IFPL id, else EFPM id)
     * @param groupId the group of related messages it belongs to; null to take the summary's
     * @param mode how it is edited (an existing message, or a creation)
     * @param autoCheck whether to check it with the server at once
     */
    void showMessage(MessageDetail messageDetail, MessageSummary summary, String messageId, String groupId,
            FlightPlanEditionMode mode, boolean autoCheck);

    /**
     * Closes the page of the message, if open.
     */
    void closeMessage(String messageId);
}
