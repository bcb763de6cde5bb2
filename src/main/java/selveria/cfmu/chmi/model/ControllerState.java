package selveria.cfmu.chmi.model;

/**
 * Life cycle of a controller: NEW until its start succeeds, RUNNING, WAITING_FOR_DISPOSAL from
 * the moment its shutdown is being prepared, DISPOSED once shut down (or when its start failed).
 */
public enum ControllerState {
    NEW,
    RUNNING,
    WAITING_FOR_DISPOSAL,
    DISPOSED
}
