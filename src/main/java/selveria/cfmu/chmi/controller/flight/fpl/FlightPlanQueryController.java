package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.model.flight.FplQuery;
import selveria.cfmu.cua.domain.DateTime;

import java.util.List;

/**
 * The FPL list (query) controller as other classes reach it.
 */
public interface FlightPlanQueryController extends FlightPlanQueryControllerStub {

    String getControllerId();

    /**
     * @return how long the last query took (ms)
     */
    long getQueryDuration();

    DateTime getLastQueryTime();

    /**
     * Drops the messages from the list, while the list is active.
     */
    void removeMessagesIfActive(List<String> messageIds);

    /**
     * Runs the query, while the list is active.
     *
     * @param clear whether the list is emptied first
     */
    void launchQueryIfActive(boolean clear);

    void launchQueryIfActive();

    void setInitialQuery(FlightAccessManager flightAccessManager, FplQuery initialQuery);
}
