/*
 * Stands in for the RPL server interface's data type RfpdKey: the key of a repetitive flight plan;
 * also used as RPL query criteria.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class RfpdKey {

    private String aircraftId;
    private String adep;
    private String ades;
    private String eobt;
    private String from;
    private String until;
    private DaysOfTheWeek dow;

    public String getAircraftId() {
        return aircraftId;
    }

    public void setAircraftId(final String aircraftId) {
        this.aircraftId = aircraftId;
    }

    public String getAdep() {
        return adep;
    }

    public void setAdep(final String adep) {
        this.adep = adep;
    }

    public String getAdes() {
        return ades;
    }

    public void setAdes(final String ades) {
        this.ades = ades;
    }

    public String getEobt() {
        return eobt;
    }

    public void setEobt(final String eobt) {
        this.eobt = eobt;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(final String from) {
        this.from = from;
    }

    public String getUntil() {
        return until;
    }

    public void setUntil(final String until) {
        this.until = until;
    }

    public DaysOfTheWeek getDow() {
        return dow;
    }

    public void setDow(final DaysOfTheWeek dow) {
        this.dow = dow;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof RfpdKey)) {
            return false;
        }
        final RfpdKey other = (RfpdKey) obj;
        return eq(aircraftId, other.aircraftId) && eq(adep, other.adep) && eq(ades, other.ades) && eq(eobt, other.eobt)
                && eq(from, other.from) && eq(until, other.until) && eq(dow, other.dow);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[] { aircraftId, adep, ades, eobt, from, until, dow });
    }

    private static boolean eq(final Object a, final Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
