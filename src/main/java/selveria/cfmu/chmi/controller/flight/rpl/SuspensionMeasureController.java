package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The window of the suspension measures (SuspensionMeasureControllerImpl); what its tasks call
 * back is in its stub.
 */
public interface SuspensionMeasureController extends SuspensionMeasureControllerStub {
}
