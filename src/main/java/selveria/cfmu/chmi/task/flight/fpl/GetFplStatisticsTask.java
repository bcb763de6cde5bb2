package selveria.cfmu.chmi.task.flight.fpl;

import selveria.cfmu.chmi.controller.flight.SimpleMessageControllerStub;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.PeriodFormat;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Shows the statistics of the flight plans over the period chosen: the current or last hour,
 * today in full, yesterday in full or its last hour, or the period given.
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
        // the period follows the choice, in whole UTC hours and days; only SpecifiedPeriod takes the dates given
        long hour = 3600000L;
        long thisHour = System.currentTimeMillis() / hour * hour;
        long today = thisHour / (24 * hour) * (24 * hour);
        long[] period;
        switch (format) {
        case CurrentHour:
            period = new long[] { thisHour, thisHour + hour };
            break;
        case LastHour:
            period = new long[] { thisHour - hour, thisHour };
            break;
        case TodaysFull:
            period = new long[] { today, today + 24 * hour };
            break;
        case YesterdaysFull:
            period = new long[] { today - 24 * hour, today };
            break;
        case YesterdaysLast:
            period = new long[] { today - hour, today };
            break;
        default:
            period = new long[] { start.getTime(), end.getTime() };
        }
        getControllerStub().displayMessage("Statistics - " + format, FlightServer.fpl(server).getStatistics(
                DateHelper.createDateTime(period[0]), DateHelper.createDateTime(period[1])), SimpleMessageTypeEnum.RESULT);
        setEndMessage("Statistics Retrieved.");
    }
}
