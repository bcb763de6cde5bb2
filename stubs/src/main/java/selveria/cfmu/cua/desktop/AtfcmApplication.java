// Stand-in for the desktop's ATFCM application: a query shows what it was given in a plain
// window.
package selveria.cfmu.cua.desktop;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import selveria.cfmu.chmi.model.atfcm.AtfcmServerDestination;
import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.atfcm.AcFlightQuery;
import selveria.cfmu.cua.domain.atfcm.DbqFlightGeneral;
import selveria.cfmu.cua.domain.atfcm.SpFlightQuery;

public class AtfcmApplication {

    public void launchArcidListQuery(AtfcmServerDestination destination, DbqFlightGeneral query, Object owner, Object listener) {
        PlainWindow.show("ATFCM - ARCID List", describe(destination, query));
    }

    public void launchFlightListQuery(AtfcmServerDestination destination, DbqFlightGeneral query, Object owner, Object listener) {
        PlainWindow.show("ATFCM - Flight List", describe(destination, query));
    }

    private static String describe(AtfcmServerDestination destination, DbqFlightGeneral query) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(DateHelper.TIME_ZONE_UTC);
        StringBuilder text = new StringBuilder("Server: ").append(destination).append("\n");
        if (query.getSelection() instanceof AcFlightQuery) {
            text.append("Aircraft id: ").append(((AcFlightQuery) query.getSelection()).getAircraftId()).append("\n");
        } else if (query.getSelection() instanceof SpFlightQuery) {
            SpFlightQuery point = (SpFlightQuery) query.getSelection();
            text.append("Point: ").append(point.getPointId()).append(" FL").append(point.getMinFl()).append("-FL")
                    .append(point.getMaxFl()).append("\n");
        }
        if (query.getQueryPeriod() != null) {
            // the times are times of the day of the period's date
            long day = query.getQueryPeriod().getDate() == null ? 0 : query.getQueryPeriod().getDate().getTime();
            text.append("Period: ").append(format.format(day + query.getQueryPeriod().getWefTime().getTime())).append(" - ")
                    .append(format.format(day + query.getQueryPeriod().getUntTime().getTime())).append("\n");
        }
        text.append("Traffic: ").append(query.getTrafficKind()).append("\n");
        text.append("Fields: ").append(query.getFlightQueryFields() == null ? "" : Arrays.toString(query.getFlightQueryFields()));
        return text.toString();
    }
}
