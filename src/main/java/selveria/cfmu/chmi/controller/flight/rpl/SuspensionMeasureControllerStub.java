/*
 * The suspension measures window receives callbacks carrying lists of measures and RPLs, one
 * created measure, and the measures deleted. Factory wraps an implementation through
 * ControllerStubFactory under this interface's type.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;

import java.util.List;

/**
 * What the tasks of the suspension measures window call back.
 */
public interface SuspensionMeasureControllerStub {

    void displayMeasures(List<SuspensionMeasure> list);

    void displayRpls(List<Rfpd> rpls);

    void measureCreated(SuspensionMeasure measure);

    /**
     * Deletions arrive as a list, so one call can report several measures removed at once.
     */
    void measuresDeleted(List<SuspensionMeasure> deleted);

    class Factory {
        public static SuspensionMeasureControllerStub newInstance(SuspensionMeasureControllerStub impl) {
            return ControllerStubFactory.newInstance(SuspensionMeasureControllerStub.class, impl);
        }
    }
}
