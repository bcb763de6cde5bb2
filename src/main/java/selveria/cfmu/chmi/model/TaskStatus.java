package selveria.cfmu.chmi.model;

/**
 * Status of a task as reported to the controller that launched it. RUNNING comes first; the
 * other values end the task.
 */
public enum TaskStatus {
    RUNNING,
    FINISHED_SUCCESS,
    FINISHED_WARNINGS,
    FINISHED_ERROR,
    CANCELLED
}
