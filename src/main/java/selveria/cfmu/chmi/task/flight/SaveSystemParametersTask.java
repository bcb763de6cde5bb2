package selveria.cfmu.chmi.task.flight;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.SystemParametersControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.shared.SysParam;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Saves system parameters on an FPL or RPL server, then shows the values the server now holds.
 */
public class SaveSystemParametersTask extends AbstractTask<SystemParametersControllerStub> {

    private final Enum<?> server;
    private final List<SysParam> params;

    /**
     * @param server the FPServer or RPLServer asked
     * @param params the parameters to save; copied, so the caller may go on changing its own
     */
    public SaveSystemParametersTask(UsageContext context, Enum<?> server, List<SysParam> params) {
        super(context);
        this.server = server;
        this.params = new ArrayList<SysParam>();
        for (SysParam param : params) {
            this.params.add(param.copy());
        }
    }

    @Override
    protected void execute() throws Exception {
        List<SysParam> saved = FlightServer.get(server).saveSystemParameters(params);
        setEndMessage("System parameters saved");
        getControllerStub().displayParameters(saved);
    }
}
