/*
 * Generates bulk output files on the RPL server for one executed run, with the given parameters
 * and RO list. It passes the results to the controller and reports how many files were made. The
 * all flag changes only the wording of the end message; the RO list is sent to the server as
 * given.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.BulkExecutedRun;
import selveria.cfmu.cua.domain.flight.rpl.BulkGenerationParameters;
import selveria.cfmu.cua.domain.flight.rpl.BulkGenerationResult;
import selveria.cfmu.cua.domain.flight.rpl.BulkRO;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Writes the RPLs of the run for the ROs (all of them or a selection) to files, then offers them
 * for transfer.
 */
public class GenerateBulkTask extends AbstractTask<BulkOutputControllerStub> {

    private final RPLServer server;
    private final boolean all;
    private final BulkExecutedRun run;
    private final BulkGenerationParameters parameters;
    private final List<BulkRO> ros;

    public GenerateBulkTask(UsageContext context, RPLServer server, boolean all, BulkExecutedRun run,
        BulkGenerationParameters parameters, List<BulkRO> ros) {
        super(context);
        this.server = server;
        this.all = all;
        this.run = run;
        this.parameters = parameters;
        this.ros = ros;
    }

    @Override
    protected void execute() throws Exception {
        // An executed run must be selected. A null run stops the task before any server call.
        if (run == null) {
            throw new IllegalArgumentException("No executed run selected");
        }
        // The controller receives the results as the server returns them.
        List<BulkGenerationResult> results = FlightServer.rpl(server).bulk().generate(run, parameters, ros);
        getControllerStub().setBulkGenerationResults(results);
        // The count is the number of results. For example, three results with all set give "3
        // files generated for all ROs", and three without it give "3 files generated".
        setEndMessage(results.size() + (all ? " files generated for all ROs" : " files generated"));
    }
}
