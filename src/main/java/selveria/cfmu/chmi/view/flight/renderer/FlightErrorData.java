/*
 * Mutable holder for one flight error cell: its message, highlight reason and tooltip.
 * FlightErrorDataRenderer reads it, and FlightErrorDataComperator orders it by message. All fields
 * stay null until set.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import selveria.cfmu.cua.domain.flight.ifps.ErrorHighlightReason;

public class FlightErrorData {
    private String errorMessage;
    private ErrorHighlightReason highlightReason;
    /**
     * A null tooltip passed to setToolTipText turns the cell's tooltip off.
     */
    private String tooltipText;

    /**
     * @return error message
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * @param errorMessage error message
     */
    public void setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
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

    /**
     * @return tooltip text
     */
    public String getTooltipText() {
        return this.tooltipText;
    }

    public void setTooltipText(final String tooltipText) {
        this.tooltipText = tooltipText;
    }
}
