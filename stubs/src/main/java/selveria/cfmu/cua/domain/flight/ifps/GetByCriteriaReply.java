// Stand-in for the flight-plan server interface's data type GetByCriteriaReply: the
// messages a query found and a message for the operator, if any.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class GetByCriteriaReply implements Serializable {

    private static final long serialVersionUID = 1L;

    private MessageList list;

    private String replyMsg;

    public GetByCriteriaReply() {
    }

    public GetByCriteriaReply(MessageList list, String replyMsg) {
        this.list = list;
        this.replyMsg = replyMsg;
    }

    public MessageList getList() {
        return list;
    }

    public String getReplyMsg() {
        return replyMsg;
    }
}
