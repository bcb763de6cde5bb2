package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.SimpleMessageControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.PeriodFormat;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the statistics of the flight plans over a period.
 */
public class GetFplStatisticsTask extends AbstractTask<SimpleMessageControllerStub> {

    private final FPServer server;
    private final PeriodFormat format;
    private final DateTime start;
    private final DateTime end;

    public GetFplStatisticsTask(UsageContext context, FPServer server, PeriodFormat format, DateTime start, DateTime end) {
        super(context);
        this.server = server;
        this.format = format;
        this.start = start;
        this.end = end;
    }

    @Override
    protected void execute() throws Exception {
        getControllerStub().displayMessage("Statistics - " + format, FlightServer.fpl(server).getStatistics(start, end),
                SimpleMessageTypeEnum.RESULT);
    }
}
