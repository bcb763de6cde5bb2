/*
 * Stands in for the RPL server interface's data type RplLogDetail: the detail of one reprocessing log
 * entry.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.DateTime;

public class RplLogDetail {

    private String id;
    private RplLogSummary summary;
    private DateTime creationDate;
    private String additionalInfo;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public RplLogSummary getSummary() {
        return summary;
    }

    public void setSummary(final RplLogSummary summary) {
        this.summary = summary;
    }

    public DateTime getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(final DateTime creationDate) {
        this.creationDate = creationDate;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(final String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
}
