// Stand-in for the server interface's period type (selveria.cfmu.cua.domain.Period): a start and
// an end instant.
package selveria.cfmu.cua.domain;

import java.io.Serializable;

public class Period implements Serializable {

    private static final long serialVersionUID = 1L;

    private DateTime start;
    private DateTime end;

    public Period(DateTime start, DateTime end) {
        this.start = start;
        this.end = end;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public void setStart(DateTime start) {
        this.start = start;
    }

    public void setEnd(DateTime end) {
        this.end = end;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Period)) {
            return false;
        }
        Period other = (Period) obj;
        return (start == null ? other.start == null : start.equals(other.start))
            && (end == null ? other.end == null : end.equals(other.end));
    }

    @Override
    public int hashCode() {
        return (start == null ? 0 : start.hashCode()) * 31 + (end == null ? 0 : end.hashCode());
    }
}
