/*
 * Stands in for the RPL server interface's data type RfpSystemEvent: the next system event of an RPL.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class RfpSystemEvent {

    private RfpdKey rfpdKey;
    private String[] eventDescription;

    public RfpdKey getRfpdKey() {
        return rfpdKey;
    }

    public void setRfpdKey(final RfpdKey rfpdKey) {
        this.rfpdKey = rfpdKey;
    }

    public String[] getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(final String[] eventDescription) {
        this.eventDescription = eventDescription;
    }
}
