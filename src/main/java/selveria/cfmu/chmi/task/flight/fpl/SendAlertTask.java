/*
 * Sends a trimmed alert text through the alert board of a flight plan or RPL server in the
 * signed-in operator's name, either to a list of names or with a null list, and then sets the
 * task's end message.
 */
package selveria.cfmu.chmi.task.flight.fpl;

import java.util.Arrays;

import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.ProfileSupport;
import selveria.cfmu.cua.server.AlertBoard;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Sends an alert to the named operators, or to every logged-on operator.
 */
public class SendAlertTask extends AbstractTask<Object> {

    private final Enum<?> server;
    private final String text;
    /**
     * The caller's array is kept as it is and only read in execute.
     */
    private final String[] names;
    private final boolean toAll;

    /**
     * @param names the operators to send to (ignored when toAll)
     */
    public SendAlertTask(UsageContext context, FPServer server, String text, String[] names, boolean toAll) {
        super(context);
        this.server = server;
        this.text = text;
        this.names = names;
        this.toAll = toAll;
    }

    public SendAlertTask(UsageContext context, RPLServer server, String text, String[] names, boolean toAll) {
        super(context);
        this.server = server;
        this.text = text;
        this.names = names;
        this.toAll = toAll;
    }

    @Override
    protected void execute() throws Exception {
        // Null or whitespace-only text fails before anything is sent; "  hi  " is sent as "hi".
        if (text == null || text.trim().length() == 0) {
            throw new IllegalArgumentException("The alert has no text");
        }
        AlertBoard.of(FlightServer.get(server)).sendAlert(ProfileSupport.operator(), text.trim(),
                toAll || names == null ? null : Arrays.asList(names));
        setEndMessage("Alert Sent.");
    }
}
