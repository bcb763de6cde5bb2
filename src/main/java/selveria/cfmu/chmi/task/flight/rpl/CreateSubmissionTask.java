/*
 * Asks the RPL server to build a new submission from the given RPLs and hands the result to the
 * controller to edit.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.util.List;

import selveria.cfmu.chmi.controller.flight.rpl.RplListControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Makes a new submission of the RPLs, to edit.
 */
public class CreateSubmissionTask extends AbstractTask<RplListControllerStub> {

    private final RPLServer server;
    private final List<Rfpd> rpls;

    public CreateSubmissionTask(UsageContext context, RPLServer server, List<Rfpd> rpls) {
        super(context);
        this.server = server;
        this.rpls = rpls;
    }

    @Override
    protected void execute() throws Exception {
        // The editor receives exactly what createSubmission returns. If that call throws, no
        // editor is opened.
        getControllerStub().editNewSubmission(FlightServer.rpl(server).createSubmission(rpls));
    }
}
