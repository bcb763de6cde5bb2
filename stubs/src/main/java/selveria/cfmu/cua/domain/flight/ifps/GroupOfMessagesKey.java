// Stand-in for the flight-plan server interface's data type GroupOfMessagesKey: the
// key of a group of related messages.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class GroupOfMessagesKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
