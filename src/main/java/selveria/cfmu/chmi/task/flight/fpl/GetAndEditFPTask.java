/*
 * Opens an existing message for editing. The full detail is fetched by the summary's message id,
 * and a lock is taken on the IFPL id unless the message is an EFPM. The detail then goes either to
 * flight management or to the plan editor, both in EDIT_EXISTING mode. Last, the requester is told
 * the plan is open.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.FPLApplicationControllerStub;
import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanGroupEditorControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.FlightPlanEditionMode;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.FplServer;

/**
 * Fetches a message of a group and opens it in an editor (or flight management); a flight plan
 * (not an EFPM of the locked group) is locked for the edit.
 */
public class GetAndEditFPTask extends AbstractTask<FlightPlanGroupEditorControllerStub> {

    private final String requesterId;
    private final MessageSummary summary;
    private final boolean autoCheck;
    private final boolean allowSuppression;
    private final FPServer server;
    private final boolean flightManagement;

    public GetAndEditFPTask(UsageContext context, FPLApplicationControllerStub application, String requesterId,
            MessageSummary summary, boolean autoCheck, boolean allowSuppression, FPServer server, boolean flightManagement) {
        super(context);
        this.requesterId = requesterId;
        this.summary = summary;
        this.autoCheck = autoCheck;
        this.allowSuppression = allowSuppression;
        this.server = server;
        this.flightManagement = flightManagement;
    }

    @Override
    protected void execute() throws Exception {
        FplServer fpl = FlightServer.fpl(server);
        // Fetched before locking, so a failed fetch takes no lock.
        MessageDetail detail = fpl.getDetail(FlightUtil.getMessageId(summary));
        // EFPMs take no lock here; other messages are locked by their IFPL id, not by the message
        // id used for the fetch.
        if (!FlightUtil.isEfpm(summary)) {
            fpl.lock(summary.getIFplId(), ProfileSupport.originator());
        }
        // Flight management receives only the detail, while the plan editor also receives the
        // summary; autoCheck and allowSuppression pass through unchanged to both.
        if (flightManagement) {
            getControllerStub().launchFlightManagement(detail, autoCheck, allowSuppression, FlightPlanEditionMode.EDIT_EXISTING);
        } else {
            getControllerStub().launchFlightPlanEditor(summary, detail, autoCheck, allowSuppression,
                    FlightPlanEditionMode.EDIT_EXISTING);
        }
        // Sent only after an editor has been launched, and addressed to the requester id.
        getControllerStub().inform(requesterId, "Flight Plan Opened For Edition.");
    }
}
