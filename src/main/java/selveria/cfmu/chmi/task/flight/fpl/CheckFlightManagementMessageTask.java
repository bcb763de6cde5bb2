package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.FlightManagementControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.FplServer;

import java.util.ArrayList;

/**
 * Checks the message of a page of the flight management window with the server, and processes it
 * when apply is set and it has no error. A message the server has a question on (an unknown
 * aircraft type, several flight plans to associate with) is refused: the flight plan editor asks
 * such questions.
 */
public class CheckFlightManagementMessageTask extends AbstractTask<FlightManagementControllerStub> {

    private final FPServer server;
    private final String pageKey;
    private final MessageDetail detail;
    private final boolean apply;
    private final boolean creation;

    public CheckFlightManagementMessageTask(UsageContext context, FPServer server, String pageKey, MessageDetail detail,
            boolean apply, boolean creation) {
        super(context);
        this.server = server;
        this.pageKey = pageKey;
        this.detail = detail;
        this.apply = apply;
        this.creation = creation;
    }

    @Override
    protected void execute() throws Exception {
        FplServer.CheckResult result = FlightServer.fpl(server).check(ProfileSupport.operator(), detail,
                apply, creation, new ArrayList<ProcessingAnswer>(), false);
        if (result.reply == null) {
            throw new IllegalStateException(result.aircraftTypeQuestion
                    ? "The aircraft type is unknown: edit the message in the flight plan editor to choose one."
                    : result.associates != null
                    ? "The message associates with several flight plans: edit it in the flight plan editor to choose one."
                    : "The message needs manual addressing: edit it in the flight plan editor to choose its addresses.");
        }
        getControllerStub().messageChecked(pageKey, result.reply, result.applied);
    }
}
