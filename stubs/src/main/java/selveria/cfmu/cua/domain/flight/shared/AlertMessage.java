// Stand-in for the flight-plan server interface's data type AlertMessage: an alert sent between
// operators, its id and its full text (date, sender and body at fixed offsets).
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class AlertMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private AlertMessageId id;

    private String msg;

    public AlertMessage() {
    }

    public AlertMessage(AlertMessageId id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    public AlertMessageId getId() {
        return id;
    }

    public void setId(AlertMessageId id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
