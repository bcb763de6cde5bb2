package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.Controller;

/**
 * The RouteProposal controller as other classes reach it.
 */
public interface RouteProposalController extends Controller, RouteProposalControllerStub {
}
