package selveria.cfmu.chmi.model.flight;

/**
 * The outcome of registering (startup) or unregistering (termination) an alert observer.
 */
public enum AlertObserverStatus {
    SERVICE_STARTUP_SUCCESS,
    SERVICE_STARTUP_FAILED,
    SERVICE_STARTUP_NOT_ALLOWED,
    SERVICE_TERMINATION_SUCCESS
}
