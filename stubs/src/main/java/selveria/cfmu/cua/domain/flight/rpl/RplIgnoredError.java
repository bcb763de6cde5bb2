/*
 * Stands in for the RPL server interface's data type RplIgnoredError: an error that RPL processing
 * ignores.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.DateTime;

public class RplIgnoredError {

    private String msg;
    private DateTime time;

    public String getMsg() {
        return msg;
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }

    public DateTime getTime() {
        return time;
    }

    public void setTime(final DateTime time) {
        this.time = time;
    }
}
