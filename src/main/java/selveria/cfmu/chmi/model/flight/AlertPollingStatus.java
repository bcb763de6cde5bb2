package selveria.cfmu.chmi.model.flight;

/**
 * The state of an alert polling task: polling, or stopped after a failure of the server.
 */
public enum AlertPollingStatus {
    POLLING,
    POLLING_FAILED
}
