// Stand-in for the server interface's date-and-time type (selveria.cfmu.cua.domain.DateTime):
// an instant in UTC, with the members the program calls.
package selveria.cfmu.cua.domain;

public class DateTime extends java.util.Date {

    private static final long serialVersionUID = 1L;

    public DateTime() {
        super();
    }

    public DateTime(long time) {
        super(time);
    }

    /** @return a new DateTime at the same instant */
    public DateTime copy() {
        return new DateTime(getTime());
    }
}
