// Stand-in for the ATFCM application's flight query data type DbqFlightGeneral: a flight list
// query sent to the ATFCM application.
package selveria.cfmu.cua.domain.atfcm;

import java.io.Serializable;

public class DbqFlightGeneral implements Serializable {

    private static final long serialVersionUID = 1L;

    private StatusYesNo includeForecastFlights;

    private String[] aoIds;

    private FlightSelection selection;

    private TrafficKind trafficKind;

    private QueryPeriod queryPeriod;

    private CountOption query;

    private String[] flightQueryFields;

    public void setIncludeForecastFlights(StatusYesNo includeForecastFlights) {
        this.includeForecastFlights = includeForecastFlights;
    }

    public void setAoIds(String[] aoIds) {
        this.aoIds = aoIds;
    }

    public FlightSelection getSelection() {
        return selection;
    }

    public void setSelection(FlightSelection selection) {
        this.selection = selection;
    }

    public TrafficKind getTrafficKind() {
        return trafficKind;
    }

    public void setTrafficKind(TrafficKind trafficKind) {
        this.trafficKind = trafficKind;
    }

    public QueryPeriod getQueryPeriod() {
        return queryPeriod;
    }

    public void setQueryPeriod(QueryPeriod queryPeriod) {
        this.queryPeriod = queryPeriod;
    }

    public CountOption getQuery() {
        return query;
    }

    public void setQuery(CountOption query) {
        this.query = query;
    }

    public String[] getFlightQueryFields() {
        return flightQueryFields;
    }

    public void setFlightQueryFields(String[] flightQueryFields) {
        this.flightQueryFields = flightQueryFields;
    }
}
