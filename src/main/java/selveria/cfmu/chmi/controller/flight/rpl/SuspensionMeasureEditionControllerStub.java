/*
 * The editor of a suspension measure receives a list of Rfpd through displayRpls and an
 * argument-free saveComplete. Factory wraps an implementation through ControllerStubFactory under
 * this interface's type.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;

import java.util.List;

/**
 * What the tasks of a suspension measure's editor call back.
 */
public interface SuspensionMeasureEditionControllerStub {

    void displayRpls(List<Rfpd> rfpds);

    void saveComplete();

    class Factory {
        public static SuspensionMeasureEditionControllerStub newInstance(SuspensionMeasureEditionControllerStub impl) {
            return ControllerStubFactory.newInstance(SuspensionMeasureEditionControllerStub.class, impl);
        }
    }
}
