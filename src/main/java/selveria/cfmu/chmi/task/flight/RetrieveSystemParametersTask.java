package selveria.cfmu.chmi.task.flight;

import selveria.cfmu.chmi.controller.flight.SystemParametersControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.shared.SysParamSelector;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Reads one group of system parameters of an FPL or RPL server.
 */
public class RetrieveSystemParametersTask extends AbstractTask<SystemParametersControllerStub> {

    private final Enum<?> server;
    private final SysParamSelector selector;

    /**
     * @param server the FPServer or RPLServer asked
     */
    public RetrieveSystemParametersTask(UsageContext context, Enum<?> server, SysParamSelector selector) {
        super(context);
        this.server = server;
        this.selector = selector;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayParameters(FlightServer.get(server).getSystemParameters(selector));
    }
}
