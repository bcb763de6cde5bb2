// Stand-in for the flight-plan server interface's data type MessageDetail: a message, its text
// and format, the errors the server found in it, the IFP indicators set on it and the key of its
// flight plan (FPD), if any.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class MessageDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private MessageSummary messageSummary;

    private String text;

    private FlightPlanFormat format;

    private MessageError[] errors;

    private MessageErrorFlag[] errorFlags;

    private String fpdKey;

    public MessageSummary getMessageSummary() {
        return messageSummary;
    }

    public void setMessageSummary(MessageSummary messageSummary) {
        this.messageSummary = messageSummary;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public FlightPlanFormat getFormat() {
        return format;
    }

    public void setFormat(FlightPlanFormat format) {
        this.format = format;
    }

    public MessageError[] getErrors() {
        return errors;
    }

    public void setErrors(MessageError[] errors) {
        this.errors = errors;
    }

    public MessageErrorFlag[] getErrorFlags() {
        return errorFlags;
    }

    public void setErrorFlags(MessageErrorFlag[] errorFlags) {
        this.errorFlags = errorFlags;
    }

    public String getFpdKey() {
        return fpdKey;
    }

    public void setFpdKey(String fpdKey) {
        this.fpdKey = fpdKey;
    }

    /** A deep copy: changing it, its summary or its errors leaves this detail as it is. */
    public MessageDetail copy() {
        return Copies.deepCopy(this);
    }
}
