// Stand-in for the flight-plan server interface's data type MessageAddress: an
// address a message is sent to, and the format it is sent in.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class MessageAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private MessageOriginator messageOriginator = new MessageOriginator();

    private MessageOriginatorFormat messageOriginatorFormat;

    public MessageOriginator getMessageOriginator() {
        return messageOriginator;
    }

    public MessageOriginatorFormat getMessageOriginatorFormat() {
        return messageOriginatorFormat;
    }

    public void setMessageOriginatorFormat(MessageOriginatorFormat messageOriginatorFormat) {
        this.messageOriginatorFormat = messageOriginatorFormat;
    }
}
