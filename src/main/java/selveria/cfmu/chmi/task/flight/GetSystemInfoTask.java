package selveria.cfmu.chmi.task.flight;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.AboutControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Gathers the system information: the local part (this program and the machine it runs on) and
 * the remote part (the FPL or RPL server).
 */
public class GetSystemInfoTask extends AbstractTask<AboutControllerStub> {

    private final Enum<?> server;

    /**
     * @param server the FPServer or RPLServer asked
     */
    public GetSystemInfoTask(UsageContext context, Enum<?> server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        List<String> local = new ArrayList<String>();
        local.add("User: " + System.getProperty("user.name"));
        local.add("Java: " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
        local.add("Operating system: " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
        getControllerStub().displaySysInfo(local, FlightServer.get(server).getRemoteSystemInfo());
    }
}
