// Stand-in for the flight-plan server interface's data type ActivityLogInfo: one activity log entry.
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

import selveria.cfmu.cua.domain.DateTime;

public class ActivityLogInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private DateTime occurenceTime;

    private String operator;

    private String programName;

    private String type;

    private String description;

    public ActivityLogInfo() {
    }

    public ActivityLogInfo(DateTime occurenceTime, String operator, String programName, String type,
            String description) {
        this.occurenceTime = occurenceTime;
        this.operator = operator;
        this.programName = programName;
        this.type = type;
        this.description = description;
    }

    public DateTime getOccurenceTime() {
        return occurenceTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getProgramName() {
        return programName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
