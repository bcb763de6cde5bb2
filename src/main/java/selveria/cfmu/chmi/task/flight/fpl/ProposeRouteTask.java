/*
 * Asks the route proposal service for routes built from a message text within the given
 * restrictions and shows them in the route proposal window. The flight plan form also passes the
 * flight plan's errors, taken out of their MessageError wrappers at construction, while the RPL
 * form passes none. execute makes one call and hands its result straight to the controller stub.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.RouteProposalControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.shared.FlightError;
import selveria.cfmu.cua.domain.flight.shared.ProposeRouteRestrictions;
import selveria.cfmu.cua.server.RouteProposals;

/**
 * Proposes routes for a flight plan (or an RPL), built from its own route within the
 * restrictions; the first is the route as filed.
 */
public class ProposeRouteTask extends AbstractTask<RouteProposalControllerStub> {

    private final String messageText;
    private final ProposeRouteRestrictions restrictions;
    /**
     * Never null: it is empty when there are no errors.
     */
    private final FlightError[] errors;

    public ProposeRouteTask(UsageContext context, FPServer server, String messageText, MessageSummary summary, String fpdKey,
            ProposeRouteRestrictions restrictions, MessageError[] flightPlanErrors) {
        super(context);
        this.messageText = messageText;
        this.restrictions = restrictions;
        // A null array is treated like an empty one and gives zero errors; three MessageErrors
        // give three FlightErrors, kept in the same order.
        this.errors = new FlightError[flightPlanErrors == null ? 0 : flightPlanErrors.length];
        for (int i = 0; i < errors.length; i++) {
            errors[i] = flightPlanErrors[i].getError();
        }
    }

    public ProposeRouteTask(UsageContext context, RPLServer server, SubmissionKey key, String messageText,
            ProposeRouteRestrictions restrictions) {
        super(context);
        this.messageText = messageText;
        this.restrictions = restrictions;
        // RPL proposals are always asked for with an empty error array.
        this.errors = new FlightError[0];
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayRouteProposal(RouteProposals.propose(messageText, restrictions, errors));
    }
}
