/*
 * Reads the bulk output history of one RO from the RPL server and shows it as a result message
 * through the RPL manager controller given to the constructor.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import selveria.cfmu.chmi.controller.flight.rpl.BulkOutputControllerStub;
import selveria.cfmu.chmi.controller.flight.rpl.RplManagerControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.BulkRO;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the bulk output files generated for an RO.
 */
public class GetBulkHistoryTask extends AbstractTask<BulkOutputControllerStub> {

    private final RPLServer server;
    private final BulkRO ro;
    private final RplManagerControllerStub manager;

    public GetBulkHistoryTask(UsageContext context, RPLServer server, BulkRO ro,
        RplManagerControllerStub manager) {
        super(context);
        this.server = server;
        this.ro = ro;
        this.manager = manager;
    }

    @Override
    protected void execute() throws Exception {
        // The history goes to the manager passed in, not to the task's bulk output controller. The
        // title is "Bulk History - " followed by the RO's name.
        manager.displayMessage("Bulk History - " + ro.getROName(), FlightServer.rpl(server).bulk().getRoHistory(ro),
            SimpleMessageTypeEnum.RESULT);
    }
}
