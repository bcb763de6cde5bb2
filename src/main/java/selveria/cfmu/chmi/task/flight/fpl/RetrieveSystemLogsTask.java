/*
 * Reads the server's file names, lists all of them as log files and picks out the AN1 input and
 * output logs by name prefix, then passes both results to the system log window.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.fpl.SystemLogControllerStub;
import selveria.cfmu.cua.domain.flight.shared.AN1LogFileNames;
import selveria.cfmu.cua.domain.flight.shared.ServerLogFileNames;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Lists the server's log files, and which of them are the AN1 (message input and output) logs.
 */
public class RetrieveSystemLogsTask extends AbstractTask<SystemLogControllerStub> {

    private final FPServer server;

    public RetrieveSystemLogsTask(UsageContext context, FPServer server) {
        super(context);
        this.server = server;
    }

    @Override
    protected void execute() throws Exception {
        List<String> logs = new ArrayList<String>();
        // These stay null if no name has the matching prefix.
        String an1In = null;
        String an1Out = null;
        for (String name : FlightServer.get(server).getFileNames()) {
            // If several names start with a prefix, the last one in the server's order is kept.
            // Every name, whether AN1 or not, still goes into the full list.
            if (name.startsWith("an1_in")) {
                an1In = name;
            } else if (name.startsWith("an1_out")) {
                an1Out = name;
            }
            logs.add(name);
        }
        getControllerStub().displayFileList(new ServerLogFileNames(logs.toArray(new String[logs.size()])),
                new AN1LogFileNames(an1In, an1Out));
    }
}
