/*
 * Closes a group edit. If a group key is known, the group is unlocked on the FP server in the
 * operator's name. The group editor controller is then told the edit ended, with the message ids
 * and the three flags passed through unchanged.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanGroupEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfMessagesKey;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Ends the edition of a group: its lock is released.
 */
public class EndGroupEditTask extends AbstractTask<FlightPlanGroupEditorControllerStub> {

    private final List<String> messageIds;
    private final GroupOfMessagesKey groupKey;
    private final boolean applyChanges;
    private final boolean escaped;
    private final boolean closingAll;
    private final FPServer server;

    public EndGroupEditTask(UsageContext context, List<String> messageIds, GroupOfMessagesKey groupKey, boolean applyChanges,
            boolean escaped, boolean closingAll, FPServer server) {
        super(context);
        // Copied so the ids reported at the end are those known when the task was made.
        this.messageIds = new ArrayList<String>(messageIds);
        this.groupKey = groupKey;
        this.applyChanges = applyChanges;
        this.escaped = escaped;
        this.closingAll = closingAll;
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        // A null key means no unlock is attempted; the controller is still told the edit ended.
        if (groupKey != null) {
            // If unlock throws, groupEditionEnded is not called.
            FlightServer.fpl(server).unlock(ProfileSupport.operator(), groupKey.getGroupId());
        }
        getControllerStub().groupEditionEnded(messageIds, applyChanges, escaped, closingAll);
    }
}
