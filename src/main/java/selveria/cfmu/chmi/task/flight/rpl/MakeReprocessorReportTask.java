/*
 * Has the RPL server's reprocessor produce its report and shows the file list it returns in the
 * FTP transfer query controller.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.QueryFtpTransferControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Writes the reprocessing report and lists the report files to transfer.
 */
public class MakeReprocessorReportTask extends AbstractTask<QueryFtpTransferControllerStub> {

    private final RPLServer server;

    public MakeReprocessorReportTask(UsageContext context, RPLServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        // makeReport both produces the report and returns the list, so each run of this task makes
        // one more report call.
        getControllerStub().displayFileList(FlightServer.rpl(server).reprocessor().makeReport());
    }
}
