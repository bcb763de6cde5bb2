package selveria.cfmu.chmi.task.flight;

import selveria.cfmu.chmi.controller.flight.ActivityLogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Reads the operators that an activity log query can choose from.
 */
public class GetActivityLogOperatorListTask extends AbstractTask<ActivityLogControllerStub> {

    private final Enum<?> server;

    /**
     * @param server the FPServer or RPLServer asked
     */
    public GetActivityLogOperatorListTask(UsageContext context, Enum<?> server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayOperatorsList(FlightServer.get(server).getActivityLogOperators());
    }
}
