/*
 * Stands in for the RPL server interface's data type RplMessage: one message (RPL line or other) read
 * from a submission text.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class RplMessage {

    private boolean isARpl;
    private Range range;
    private RplEditStatus editStatus;

    public boolean getIsARpl() {
        return isARpl;
    }

    public void setIsARpl(final boolean isARpl) {
        this.isARpl = isARpl;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(final Range range) {
        this.range = range;
    }

    public RplEditStatus getEditStatus() {
        return editStatus;
    }
}
