// Stand-in for the flight-plan server interface's data type MessageSummary: what is shown of a
// message or flight plan in lists: its ids (IFPL id of the flight plan, EFPM id of the message kept
// for manual treatment), keys, originator, route figures and state. Length, AO4D profile, what-if
// rerouting and association to a closed plan may be unset (isXNull; read as 0 or false). Two
// summaries are equal when they carry the same EFPM id and IFPL id.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

import selveria.cfmu.cua.domain.DateTime;

public class MessageSummary implements Serializable {

    private static final long serialVersionUID = 1L;

    private String iFplId;

    private String efpmId;

    private String title;

    private FlightPlanKeys keys;

    private GroupOfMessagesKey groupKey;

    private MessageOriginator originator;

    private String anuId;

    private DateTime fileTime;

    private FlightPlanStatus status;

    private RevalidationStatus revalidationStatus = RevalidationStatus.NONE;

    private short maxRfl;

    private Double length;

    private String duration;

    private ProfileLengthDifference profileDifference;

    private PosrteChoice possibleRoute;

    private Boolean hasAo4dProfile;

    private Boolean whatIfRerouting;

    private boolean ackForOriginator;

    private boolean suspendable;

    private Boolean associatesToClosedFpl;

    private boolean plottable;

    public String getIFplId() {
        return iFplId;
    }

    public void setIFplId(String iFplId) {
        this.iFplId = iFplId;
    }

    public String getEfpmId() {
        return efpmId;
    }

    public void setEfpmId(String efpmId) {
        this.efpmId = efpmId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FlightPlanKeys getKeys() {
        return keys;
    }

    public void setKeys(FlightPlanKeys keys) {
        this.keys = keys;
    }

    public GroupOfMessagesKey getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(GroupOfMessagesKey groupKey) {
        this.groupKey = groupKey;
    }

    public MessageOriginator getOriginator() {
        return originator;
    }

    public void setOriginator(MessageOriginator originator) {
        this.originator = originator;
    }

    public String getAnuId() {
        return anuId;
    }

    public void setAnuId(String anuId) {
        this.anuId = anuId;
    }

    public DateTime getFileTime() {
        return fileTime;
    }

    public void setFileTime(DateTime fileTime) {
        this.fileTime = fileTime;
    }

    public FlightPlanStatus getStatus() {
        return status;
    }

    public void setStatus(FlightPlanStatus status) {
        this.status = status;
    }

    public RevalidationStatus getRevalidationStatus() {
        return revalidationStatus;
    }

    public void setRevalidationStatus(RevalidationStatus revalidationStatus) {
        this.revalidationStatus = revalidationStatus;
    }

    public short getMaxRfl() {
        return maxRfl;
    }

    public void setMaxRfl(short maxRfl) {
        this.maxRfl = maxRfl;
    }

    public boolean isLengthNull() {
        return length == null;
    }

    public double getLength() {
        return length == null ? 0 : length.doubleValue();
    }

    public void setLength(double length) {
        this.length = Double.valueOf(length);
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public ProfileLengthDifference getProfileDifference() {
        return profileDifference;
    }

    public void setProfileDifference(ProfileLengthDifference profileDifference) {
        this.profileDifference = profileDifference;
    }

    public PosrteChoice getPossibleRoute() {
        return possibleRoute;
    }

    public void setPossibleRoute(PosrteChoice possibleRoute) {
        this.possibleRoute = possibleRoute;
    }

    public boolean isHasAo4dProfileNull() {
        return hasAo4dProfile == null;
    }

    public boolean getHasAo4dProfile() {
        return hasAo4dProfile != null && hasAo4dProfile.booleanValue();
    }

    public void setHasAo4dProfile(boolean hasAo4dProfile) {
        this.hasAo4dProfile = Boolean.valueOf(hasAo4dProfile);
    }

    public boolean isWhatIfReroutingNull() {
        return whatIfRerouting == null;
    }

    public boolean getWhatIfRerouting() {
        return whatIfRerouting != null && whatIfRerouting.booleanValue();
    }

    public void setWhatIfRerouting(boolean whatIfRerouting) {
        this.whatIfRerouting = Boolean.valueOf(whatIfRerouting);
    }

    public boolean getAckForOriginator() {
        return ackForOriginator;
    }

    public void setAckForOriginator(boolean ackForOriginator) {
        this.ackForOriginator = ackForOriginator;
    }

    public boolean getSuspendable() {
        return suspendable;
    }

    public void setSuspendable(boolean suspendable) {
        this.suspendable = suspendable;
    }

    public boolean isAssociatesToClosedFplNull() {
        return associatesToClosedFpl == null;
    }

    public boolean getAssociatesToClosedFpl() {
        return associatesToClosedFpl != null && associatesToClosedFpl.booleanValue();
    }

    public void setAssociatesToClosedFpl(boolean associatesToClosedFpl) {
        this.associatesToClosedFpl = Boolean.valueOf(associatesToClosedFpl);
    }

    public void setPlottable(boolean plottable) {
        this.plottable = plottable;
    }

    /** A deep copy: changing it, its keys or its originator leaves this summary as it is. */
    public MessageSummary copy() {
        return Copies.deepCopy(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MessageSummary)) {
            return false;
        }
        MessageSummary other = (MessageSummary) obj;
        return same(efpmId, other.efpmId) && same(iFplId, other.iFplId);
    }

    @Override
    public int hashCode() {
        return (efpmId == null ? 0 : efpmId.hashCode()) * 31 + (iFplId == null ? 0 : iFplId.hashCode());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
