package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.flight.rpl.BulkExecutedRun;
import selveria.cfmu.cua.domain.flight.rpl.BulkGenerationResult;
import selveria.cfmu.cua.domain.flight.rpl.BulkProcessorState;
import selveria.cfmu.cua.domain.flight.rpl.BulkRO;
import selveria.cfmu.cua.domain.flight.rpl.BulkScheduledRun;

import java.util.List;

/**
 * What the tasks of the bulk output window call back: the runs, the ROs and the processor's state
 * they read, and the files generated.
 */
public interface BulkOutputControllerStub {

    void setBulkGenerationResults(List<BulkGenerationResult> results);

    void setBulkProcessorState(BulkProcessorState state);

    void setExecutedRuns(List<BulkExecutedRun> list);

    void setROs(List<BulkRO> valid, List<BulkRO> invalid);

    void setScheduledRuns(List<BulkScheduledRun> list);

    class Factory {
        public static BulkOutputControllerStub newInstance(BulkOutputControllerStub impl) {
            return ControllerStubFactory.newInstance(BulkOutputControllerStub.class, impl);
        }
    }
}
