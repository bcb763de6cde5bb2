/*
 * Builds a new, unsent flight plan from an existing one. The server's full detail for the chosen
 * message is fetched and stripped of its ids, status, group link, profile flag and errors. The
 * edition controller then opens it under the given editor id, and the flight-management flag
 * passes through unchanged.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfMessagesKey;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Fetches a flight plan and opens a copy of it as a new flight plan (no ids, hence no AO 4D profile yet).
 */
public class CreateFplByCopyTask extends AbstractTask<FlightPlanEditionControllerStub> {

    private final String editorId;
    private final FPServer server;
    private final MessageSummary summary;
    private final boolean flightManagement;

    public CreateFplByCopyTask(UsageContext context, String editorId, FPServer server, MessageSummary summary,
            boolean flightManagement) {
        super(context);
        this.editorId = editorId;
        this.server = server;
        this.summary = summary;
        this.flightManagement = flightManagement;
    }

    @Override
    protected void execute() throws Exception {
        // The summary only serves as a key for the lookup; every field changed below belongs to
        // the fetched detail and its own summary.
        MessageDetail copy = FlightServer.fpl(server).getDetail(FlightUtil.getMessageId(summary));
        MessageSummary copied = copy.getMessageSummary();
        // Blanking both ids, together with the EFPMINVALID status set next, leaves the copy with
        // no identity of its own.
        copied.setEfpmId("");
        copied.setIFplId("");
        copied.setStatus(FlightPlanStatus.EFPMINVALID);
        copied.setAckForOriginator(true);
        copied.setSuspendable(false);
        copied.setHasAo4dProfile(false);
        // A fresh key with an empty group id replaces the source's key, so the copy carries no
        // link to the source's group.
        GroupOfMessagesKey noGroup = new GroupOfMessagesKey();
        noGroup.setGroupId("");
        copied.setGroupKey(noGroup);
        copy.setFpdKey(null);
        // An empty array rather than null is set, so code that walks the errors finds none to
        // show.
        copy.setErrors(new MessageError[0]);
        getControllerStub().newFPCreatedByCopy(editorId, copy, flightManagement);
    }
}
