/*
 * Builds one activity log query and runs it against a flight server. The two factories fill either
 * the operator names or the classifications. execute turns the start time into a one-day window,
 * asks FlightServer for the entries, sets their count as the end message and hands the list to the
 * controller.
 */
package selveria.cfmu.chmi.task.flight;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.ActivityLogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogClassification;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogInfo;
import selveria.cfmu.cua.domain.flight.shared.Operator;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Reads the activity log entries of one day (the 24 hours from the given time; any day when the
 * time is null), either of the given operators or of the given classifications.
 */
public class GetActivityLogTask extends AbstractTask<ActivityLogControllerStub> {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Enum<?> server;
    /**
     * Exactly one of operators and types is non-null, because the constructor is private and each
     * factory passes a new list for one and null for the other.
     */
    private final List<String> operators;
    private final List<ActivityLogClassification> types;
    private final DateTime time;

    private GetActivityLogTask(UsageContext context, Enum<?> server, List<String> operators,
            List<ActivityLogClassification> types, DateTime time) {
        super(context);
        this.server = server;
        this.operators = operators;
        this.types = types;
        this.time = time;
    }

    /**
     * @param server the FPServer or RPLServer asked
     */
    public static GetActivityLogTask createByOperatorTask(UsageContext context, Enum<?> server,
            List<Operator> operators, DateTime time) {
        // Only the names go to the server, and building a new list keeps later changes to the
        // caller's list out of the task.
        List<String> names = new ArrayList<String>();
        for (Operator operator : operators) {
            names.add(operator.getName());
        }
        return new GetActivityLogTask(context, server, names, null, time);
    }

    /**
     * @param server the FPServer or RPLServer asked
     */
    public static GetActivityLogTask createByTypeTask(UsageContext context, Enum<?> server,
            List<ActivityLogClassification> types, DateTime time) {
        return new GetActivityLogTask(context, server, null, new ArrayList<ActivityLogClassification>(types), time);
    }

    @Override
    protected void execute() throws Exception {
        // The window ends one day after the start: a time of 1,000 ms gives an end of 86,401,000
        // ms, and a null time leaves both bounds null.
        DateTime end = time != null ? new DateTime(time.getTime() + DAY) : null;
        List<ActivityLogInfo> logs = FlightServer.get(server).getActivityLog(operators, types, time, end);
        setEndMessage(logs.size() + " entries found");
        getControllerStub().displayActivityLog(logs);
    }
}
