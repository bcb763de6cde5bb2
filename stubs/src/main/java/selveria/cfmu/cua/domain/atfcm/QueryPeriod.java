// Stand-in for the ATFCM application's flight query data type QueryPeriod: the day and the
// from (wef) and until (unt) times a query covers.
package selveria.cfmu.cua.domain.atfcm;

import java.io.Serializable;

import selveria.cfmu.cua.domain.Date;
import selveria.cfmu.cua.domain.DateTime;

public class QueryPeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date date;

    private DateTime wefTime;

    private DateTime untTime;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public DateTime getWefTime() {
        return wefTime;
    }

    public void setWefTime(DateTime wefTime) {
        this.wefTime = wefTime;
    }

    public DateTime getUntTime() {
        return untTime;
    }

    public void setUntTime(DateTime untTime) {
        this.untTime = untTime;
    }
}
