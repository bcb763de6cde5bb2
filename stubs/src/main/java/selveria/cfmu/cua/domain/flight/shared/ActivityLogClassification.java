// Stand-in for the flight-plan server interface's data type ActivityLogClassification: the kind of
// change an activity log entry records.
package selveria.cfmu.cua.domain.flight.shared;

public enum ActivityLogClassification {
    FLIGHT_PLAN, RPL, ALERT, SYSTEM_PARAMETER, CONFIGURATION, LOCK
}
