package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.cua.domain.flight.shared.ProposeRouteReply;

import java.util.Map;

/**
 * What the tasks of the RouteProposalControllerImpl call back; the calls run on the Swing thread.
 */
public interface RouteProposalControllerStub {

    void displayRouteProposal(ProposeRouteReply proposal);

    void plotCompleted(Map<Integer, IProfileListProxy> newPlots);

    /**
     * Asks the window to close (it closes once its shutdown is prepared).
     */
    void close();

    class Factory {
        public static RouteProposalControllerStub newInstance(RouteProposalControllerStub impl) {
            return ControllerStubFactory.newInstance(RouteProposalControllerStub.class, impl);
        }
    }
}
