// Stand-in for the flight-plan server interface's data type MessageList: the messages
// a query found.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class MessageList implements Serializable {

    private static final long serialVersionUID = 1L;

    private MessageSummary[] messages;

    public MessageList() {
    }

    public MessageList(MessageSummary[] messages) {
        this.messages = messages;
    }

    public MessageSummary[] getMessages() {
        return messages;
    }

    public void setMessages(MessageSummary[] messages) {
        this.messages = messages;
    }
}
