/*
 * Mutable holder that pairs an acknowledgement status with an error highlight reason.
 * AcknowledgeStatusDataRenderer reads it to choose a cell's icon and background. Both fields stay
 * null until their setters are called.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import selveria.cfmu.cua.domain.flight.ifps.ErrorHighlightReason;

public class AcknowledgeStatusData {
    private AcknowledgeStatus ackStatusValue;
    private ErrorHighlightReason highlightReason;

    /**
     * @return ack status
     */
    public AcknowledgeStatus getAckStatus() {
        return this.ackStatusValue;
    }

    public void setAckStatus(final AcknowledgeStatus ackStatus) {
        this.ackStatusValue = ackStatus;
    }

    /**
     * @return highlight reason
     */
    public ErrorHighlightReason getHighlightReason() {
        return this.highlightReason;
    }

    public void setHighlightReason(final ErrorHighlightReason highlightReason) {
        this.highlightReason = highlightReason;
    }
}
