/*
 * Stands in for the RPL server interface's data type Rfpd: a repetitive flight plan (RPL); also used
 * as an RPL query.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;

public class Rfpd {

    private RfpdKey key;
    private int maxRfl;
    private double length;
    private String duration;
    private RplRfpdStatus status;
    private String aircraftOperator;
    private String aoro;
    private Period periodOfOperation;
    private DateTime archiveTime;

    public RfpdKey getKey() {
        return key;
    }

    public void setKey(final RfpdKey key) {
        this.key = key;
    }

    public int getMaxRfl() {
        return maxRfl;
    }

    public void setMaxRfl(final int maxRfl) {
        this.maxRfl = maxRfl;
    }

    public double getLength() {
        return length;
    }

    public void setLength(final double length) {
        this.length = length;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(final String duration) {
        this.duration = duration;
    }

    public RplRfpdStatus getStatus() {
        return status;
    }

    public void setStatus(final RplRfpdStatus status) {
        this.status = status;
    }

    public String getAircraftOperator() {
        return aircraftOperator;
    }

    public void setAircraftOperator(final String aircraftOperator) {
        this.aircraftOperator = aircraftOperator;
    }

    public String getAoro() {
        return aoro;
    }

    public void setAoro(final String aoro) {
        this.aoro = aoro;
    }

    public Period getPeriodOfOperation() {
        return periodOfOperation;
    }

    public void setPeriodOfOperation(final Period periodOfOperation) {
        this.periodOfOperation = periodOfOperation;
    }

    public DateTime getArchiveTime() {
        return archiveTime;
    }

    public void setArchiveTime(final DateTime archiveTime) {
        this.archiveTime = archiveTime;
    }
}
