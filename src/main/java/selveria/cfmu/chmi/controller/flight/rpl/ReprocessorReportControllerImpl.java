/*
 * Specialises the FTP transfer controller for the reprocessor reports directory. It passes the
 * server's Reproc context, the FTP parameters, the default output directory, the folder name
 * "reports" and the default viewer to the superclass, then calls init. query launches
 * MakeReprocessorReportTask in the foreground against the same context.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.flight.rpl.MakeReprocessorReportTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;

/**
 * Presentation of FTP directory for reports files.
 *
 */
public class ReprocessorReportControllerImpl extends QueryFtpTransferControllerImpl
{
    /**
     * Kept here because query and getName both need the server.
     */
    private final RPLServer server;

    public ReprocessorReportControllerImpl(RPLServer server, FtpParameter ftpParams, String defaultOutputDir,
            String defaultViewer)
    {
        super(FlightControllerUtil.getContext(server, RplContext.Reproc), server, ftpParams, defaultOutputDir,
                "reports", defaultViewer);
        this.server = server;
        // Runs after server is assigned.
        this.init();
    }

    protected void query()
    {
        // getContext returns the context built in the constructor, so the report task runs in the
        // Reproc context.
        launchForegroundTask(new MakeReprocessorReportTask(getContext(), server));
    }
    
    public String getName()
    {
        return FlightUtil.getApplicationId(server) + " - Reports Viewer";
    }
}
