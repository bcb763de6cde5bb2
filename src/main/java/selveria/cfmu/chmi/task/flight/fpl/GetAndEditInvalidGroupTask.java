/*
 * Opens the invalid group that holds a message. The group is fetched by the summary's message id,
 * checked to be non-empty and locked by its group id for the originator. It is then opened in a
 * group editor under the given editor id, with the nextInvalid and flight-management flags passed
 * through unchanged.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfRelatedMessages;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.FplServer;

/**
 * Locks the group of invalid messages of a message and opens it in a group editor.
 */
public class GetAndEditInvalidGroupTask extends AbstractTask<FlightPlanEditionControllerStub> {

    private final String editorId;
    private final MessageSummary summary;
    private final boolean nextInvalid;
    private final FPServer server;
    private final boolean flightManagement;

    public GetAndEditInvalidGroupTask(UsageContext context, String editorId, MessageSummary summary, boolean nextInvalid,
            FPServer server, boolean flightManagement) {
        super(context);
        this.editorId = editorId;
        this.summary = summary;
        this.nextInvalid = nextInvalid;
        this.server = server;
        this.flightManagement = flightManagement;
    }

    @Override
    protected void execute() throws Exception {
        FplServer fpl = FlightServer.fpl(server);
        GroupOfRelatedMessages group = fpl.getGroup(FlightUtil.getMessageId(summary));
        // An empty group is treated as the message no longer being invalid; the task fails with a
        // message naming it and takes no lock.
        if (group.getMessages().length == 0) {
            throw new IllegalStateException("Message " + FlightUtil.getMessageId(summary) + " Is No Longer Invalid.");
        }
        // The lock comes before the editor is launched; if locking throws, no editor opens.
        fpl.lock(group.getGroupKey().getGroupId(), ProfileSupport.originator());
        getControllerStub().launchFlightPlanGroupEditor(editorId, group, nextInvalid, flightManagement);
    }
}
