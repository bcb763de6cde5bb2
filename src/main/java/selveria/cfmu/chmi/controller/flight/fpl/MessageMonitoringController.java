package selveria.cfmu.chmi.controller.flight.fpl;

/**
 * The MessageMonitoring controller as other classes reach it.
 */
public interface MessageMonitoringController extends MessageMonitoringControllerStub {
}
