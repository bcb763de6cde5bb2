/*
 * Stands in for the RPL server interface's data type Range: a range of lines or positions in a
 * submission text.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class Range {

    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(final int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(final int end) {
        this.end = end;
    }
}
