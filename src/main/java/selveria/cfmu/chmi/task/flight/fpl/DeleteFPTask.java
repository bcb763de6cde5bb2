/*
 * Deletes a batch of messages or flight plans on the FP server in the operator's name, then
 * reports the same summaries to the edition controller given at construction. That controller is
 * held in a field rather than obtained from getControllerStub, and the task's stub type is just
 * Object.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.fpl.FlightPlanEditionControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Deletes messages or flight plans; the flight-plan manager then updates its windows.
 */
public class DeleteFPTask extends AbstractTask<Object> {

    private final FlightPlanEditionControllerStub manager;
    private final String requesterId;
    private final List<MessageSummary> summaries;
    private final boolean fromGroup;
    private final FPServer server;

    public DeleteFPTask(UsageContext context, FlightPlanEditionControllerStub manager, String requesterId,
            List<MessageSummary> summaries, boolean fromGroup, FPServer server) {
        super(context);
        this.manager = manager;
        this.requesterId = requesterId;
        // The list reported to the manager after deletion is this copy, not the caller's list.
        this.summaries = new ArrayList<MessageSummary>(summaries);
        this.fromGroup = fromGroup;
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        List<String> ids = new ArrayList<String>();
        // Each summary becomes its message id in the same order, so the ids sent to the server
        // match the summaries reported afterwards.
        for (MessageSummary summary : summaries) {
            ids.add(FlightUtil.getMessageId(summary));
        }
        FlightServer.fpl(server).delete(ProfileSupport.operator(), ids);
        // Runs only after delete returns; if the server call throws, the manager is not told and
        // no window is updated.
        manager.flightPlanDeleted(requesterId, summaries, fromGroup);
    }
}
