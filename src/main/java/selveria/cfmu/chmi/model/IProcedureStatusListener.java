package selveria.cfmu.chmi.model;

/**
 * Told once when a start, resume or shutdown procedure completes.
 */
public interface IProcedureStatusListener {

    void procedureCompleted(ProcedureStatus status);
}
