package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.ReprocessInfo;
import selveria.cfmu.cua.domain.flight.rpl.ReprocessingCounters;

import java.util.List;

/**
 * What the tasks of the reprocessor window call back: its progress and counters, and the date they
 * ask of the user.
 */
public interface ReprocessorControllerStub {

    void reprocessingStarted();

    DateTime selectReprocessorDate(DateTime nextAirac, List<DateTime> currentWeek, List<DateTime> nextWeek);

    void setText(String txt, boolean append);

    void showProgress(ReprocessInfo progress);

    void showCounters(ReprocessingCounters counters);

    class Factory {
        public static ReprocessorControllerStub newInstance(ReprocessorControllerStub impl) {
            return ControllerStubFactory.newInstance(ReprocessorControllerStub.class, impl);
        }
    }
}
