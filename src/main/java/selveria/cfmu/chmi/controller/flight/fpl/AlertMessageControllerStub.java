/*
 * Declares the alert list callbacks. They show the alerts and the operators, confirm
 * acknowledgement or deletion by alert ids, and report the observer status with a polling period
 * in seconds as well as the polling status. The nested Factory passes an implementation to
 * ControllerStubFactory.newInstance with this interface as type and returns what it gives.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.model.flight.AlertObserverStatus;
import selveria.cfmu.chmi.model.flight.AlertPollingStatus;
import selveria.cfmu.cua.domain.flight.shared.AlertMessage;
import selveria.cfmu.cua.domain.flight.shared.AlertMessageId;
import selveria.cfmu.cua.domain.flight.shared.Operator;

import java.util.List;

/**
 * What the tasks of the AlertMessageControllerImpl call back; the calls run on the Swing thread.
 */
public interface AlertMessageControllerStub {

    void displayAlerts(List<AlertMessage> alerts);

    void displayOperatorsList(List<Operator> operators);

    void alertsAcknowledged(List<AlertMessageId> ids);

    void alertsDeleted(List<AlertMessageId> ids);

    void reportAlertObserverStatus(AlertObserverStatus status, long pollingPeriodSec);

    void reportAlertPollingStatus(AlertPollingStatus status);

    class Factory {
        public static AlertMessageControllerStub newInstance(AlertMessageControllerStub impl) {
            return ControllerStubFactory.newInstance(AlertMessageControllerStub.class, impl);
        }
    }
}
