// Stand-in for the flight-plan server interface's data type CheckReply: the server's answer to
// a check of a message: its errors, the text as the server reads it, the flight plan key, the
// summary it worked out, and whether the message may be suspended and its originator acknowledged
// (the latter may be unset).
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class CheckReply implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean suspendable;

    private Boolean ackForOriginator;

    private MessageError[] errors;

    private String fpdKey;

    private String msgText;

    private MessageSummary info;

    public boolean getSuspendable() {
        return suspendable;
    }

    public void setSuspendable(boolean suspendable) {
        this.suspendable = suspendable;
    }

    public boolean isAckForOriginatorNull() {
        return ackForOriginator == null;
    }

    public boolean getAckForOriginator() {
        return ackForOriginator != null && ackForOriginator.booleanValue();
    }

    public void setAckForOriginator(boolean ackForOriginator) {
        this.ackForOriginator = Boolean.valueOf(ackForOriginator);
    }

    public MessageError[] getErrors() {
        return errors;
    }

    public void setErrors(MessageError[] errors) {
        this.errors = errors;
    }

    public String getFpdKey() {
        return fpdKey;
    }

    public void setFpdKey(String fpdKey) {
        this.fpdKey = fpdKey;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public MessageSummary getInfo() {
        return info;
    }

    public void setInfo(MessageSummary info) {
        this.info = info;
    }
}
