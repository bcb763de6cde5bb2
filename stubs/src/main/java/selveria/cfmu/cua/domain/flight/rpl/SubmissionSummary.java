/*
 * Stands in for the RPL server interface's data type SubmissionSummary: the catalog entry of a
 * submission.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.DateTime;

public class SubmissionSummary {

    private SubmissionKey key;
    private String doIdentification;
    private DateTime loadTimeStamp;
    private DateTime modificationTimeStamp;
    private SubmissionSource source;
    private RplFormat rplFormat;
    private SubmissionStatus status;
    private SubmissionType type;
    private int numberOfRpls;
    private boolean isAdditionalInfo;
    private boolean isLocked;
    private String aoro;

    public SubmissionKey getKey() {
        return key;
    }

    public void setKey(final SubmissionKey key) {
        this.key = key;
    }

    public String getDoIdentification() {
        return doIdentification;
    }

    public void setDoIdentification(final String doIdentification) {
        this.doIdentification = doIdentification;
    }

    public DateTime getLoadTimeStamp() {
        return loadTimeStamp;
    }

    public void setLoadTimeStamp(final DateTime loadTimeStamp) {
        this.loadTimeStamp = loadTimeStamp;
    }

    public DateTime getModificationTimeStamp() {
        return modificationTimeStamp;
    }

    public void setModificationTimeStamp(final DateTime modificationTimeStamp) {
        this.modificationTimeStamp = modificationTimeStamp;
    }

    public SubmissionSource getSource() {
        return source;
    }

    public void setSource(final SubmissionSource source) {
        this.source = source;
    }

    public RplFormat getRplFormat() {
        return rplFormat;
    }

    public void setRplFormat(final RplFormat rplFormat) {
        this.rplFormat = rplFormat;
    }

    public SubmissionStatus getStatus() {
        return status;
    }

    public void setStatus(final SubmissionStatus status) {
        this.status = status;
    }

    public SubmissionType getType() {
        return type;
    }

    public void setType(final SubmissionType type) {
        this.type = type;
    }

    public int getNumberOfRpls() {
        return numberOfRpls;
    }

    public void setNumberOfRpls(final int numberOfRpls) {
        this.numberOfRpls = numberOfRpls;
    }

    public boolean getIsAdditionalInfo() {
        return isAdditionalInfo;
    }

    public void setIsAdditionalInfo(final boolean isAdditionalInfo) {
        this.isAdditionalInfo = isAdditionalInfo;
    }

    public boolean getIsLocked() {
        return isLocked;
    }

    public void setIsLocked(final boolean isLocked) {
        this.isLocked = isLocked;
    }

    public String getAoro() {
        return aoro;
    }

    public void setAoro(final String aoro) {
        this.aoro = aoro;
    }
}
