// Stand-in for the flight-plan server interface's data type EfpmGroupInfo: a lock on a
// group of messages being edited, its flight keys, owner and age.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

import selveria.cfmu.cua.domain.flight.shared.QueryOriginator;

public class EfpmGroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String aircId;

    private String adep;

    private String ades;

    private String groupId;

    private QueryOriginator queryOriginator;

    private int duration;

    public EfpmGroupInfo() {
    }

    public EfpmGroupInfo(String aircId, String adep, String ades, String groupId, QueryOriginator queryOriginator, int duration) {
        this.aircId = aircId;
        this.adep = adep;
        this.ades = ades;
        this.groupId = groupId;
        this.queryOriginator = queryOriginator;
        this.duration = duration;
    }

    public String getAircId() {
        return aircId;
    }

    public void setAircId(String aircId) {
        this.aircId = aircId;
    }

    public String getAdep() {
        return adep;
    }

    public void setAdep(String adep) {
        this.adep = adep;
    }

    public String getAdes() {
        return ades;
    }

    public void setAdes(String ades) {
        this.ades = ades;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public QueryOriginator getQueryOriginator() {
        return queryOriginator;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
