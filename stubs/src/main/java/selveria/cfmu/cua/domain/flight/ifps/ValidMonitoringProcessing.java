// Stand-in for the flight-plan server interface's data type ValidMonitoringProcessing: what
// monitoring does with a valid message that matches.
package selveria.cfmu.cua.domain.flight.ifps;

public enum ValidMonitoringProcessing {
    NO_MONITORING_PROCESSING, OPERATOR_ALERT, FORCE_INVALID
}
