package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The submission editor (SubmissionEditorControllerImpl); what its tasks call back is in its stub.
 */
public interface SubmissionEditorController extends SubmissionEditorControllerStub {

    /** Loads the submission into the editor (the RPL manager calls it once the editor runs). */
    void load();
}
