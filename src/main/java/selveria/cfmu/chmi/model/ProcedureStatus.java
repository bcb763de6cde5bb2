package selveria.cfmu.chmi.model;

/**
 * Outcome of a start, resume or shutdown procedure.
 */
public enum ProcedureStatus {
    SUCCESS,
    CANCELLED,
    FAILURE
}
