package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the reprocessor (ReprocessorControllerImpl); what its tasks call back is in its
 * stub.
 */
public interface ReprocessorController extends ReprocessorControllerStub {
}
