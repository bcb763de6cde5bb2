// Stand-in for the server interface's date type (selveria.cfmu.cua.domain.Date): a day, held as
// the instant of its start in UTC.
package selveria.cfmu.cua.domain;

public class Date extends java.util.Date {

    private static final long serialVersionUID = 1L;

    public Date(long time) {
        super(time);
    }
}
