/*
 * Stands in for the RPL server interface's data type RfpdStat: one entry of the RPL statistics.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.DateTime;

public class RfpdStat {

    private RfpdKey key;
    private String aoa;
    private String aoro;
    private RfpStatSrc source;
    private RplRfpdStatus status;
    private DateTime time;

    public RfpdKey getKey() {
        return key;
    }

    public void setKey(final RfpdKey key) {
        this.key = key;
    }

    public String getAoa() {
        return aoa;
    }

    public void setAoa(final String aoa) {
        this.aoa = aoa;
    }

    public String getAoro() {
        return aoro;
    }

    public void setAoro(final String aoro) {
        this.aoro = aoro;
    }

    public RfpStatSrc getSource() {
        return source;
    }

    public void setSource(final RfpStatSrc source) {
        this.source = source;
    }

    public RplRfpdStatus getStatus() {
        return status;
    }

    public void setStatus(final RplRfpdStatus status) {
        this.status = status;
    }

    public DateTime getTime() {
        return time;
    }

    public void setTime(final DateTime time) {
        this.time = time;
    }
}
