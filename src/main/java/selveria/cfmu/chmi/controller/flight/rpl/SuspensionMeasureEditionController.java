package selveria.cfmu.chmi.controller.flight.rpl;

/**
 * The editor of a suspension measure (SuspensionEditionControllerImpl); what its tasks call back
 * is in its stub.
 */
public interface SuspensionMeasureEditionController extends SuspensionMeasureEditionControllerStub {
}
