// Stand-in for the flight-plan server interface's data type GroupOfRelatedMessages:
// messages the server grouped for treatment together.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class GroupOfRelatedMessages implements Serializable {

    private static final long serialVersionUID = 1L;

    private GroupOfMessagesKey groupKey;

    private MessageSummary[] messages;

    public GroupOfRelatedMessages() {
    }

    public GroupOfRelatedMessages(GroupOfMessagesKey groupKey, MessageSummary[] messages) {
        this.groupKey = groupKey;
        this.messages = messages;
    }

    public GroupOfMessagesKey getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(GroupOfMessagesKey groupKey) {
        this.groupKey = groupKey;
    }

    public MessageSummary[] getMessages() {
        return messages;
    }

    public void setMessages(MessageSummary[] messages) {
        this.messages = messages;
    }
}
