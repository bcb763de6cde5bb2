/*
 * Callbacks from a FlightManagementContainer: one when a flight plan editor closes, carrying flags
 * for acknowledging ignorable errors, continuing on errors and updating on the originator, and one
 * when a message is deleted.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.util.EventListener;

/**
 * A listener of a <code>FlightManagementContainer</code>.
 */
public interface FlightManagementContainerListener extends EventListener {

    public void closingFlightPlanEditor(final MessageSummary summary, final boolean acknowledgeAllIgnorableErrorsNow,
            final boolean continueMessageOnErrors, final boolean updateOnOriginator);
    
    public void messageDeleted(final MessageSummary summary);
    
}
