/*
 * Stands in for the RPL server interface's data type ReprocessorFeedBack: one line of feedback from
 * the reprocessor.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class ReprocessorFeedBack {

    private String displayableStatus;

    public String getDisplayableStatus() {
        return displayableStatus;
    }

    public void setDisplayableStatus(final String displayableStatus) {
        this.displayableStatus = displayableStatus;
    }
}
