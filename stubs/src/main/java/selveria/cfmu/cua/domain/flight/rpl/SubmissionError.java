/*
 * Stands in for the RPL server interface's data type SubmissionError: an error found in a submission.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.flight.shared.FlightError;

public class SubmissionError {

    private FlightError error;
    private String displayableError;
    private Range range;

    public FlightError getError() {
        return error;
    }

    public void setError(final FlightError error) {
        this.error = error;
    }

    public String getDisplayableError() {
        return displayableError;
    }

    public void setDisplayableError(final String displayableError) {
        this.displayableError = displayableError;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(final Range range) {
        this.range = range;
    }

    /**
     * Errors are equal when they have the same text at the same range.
     */
    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof SubmissionError)) {
            return false;
        }
        final SubmissionError other = (SubmissionError) obj;
        final boolean sameText = displayableError == null ? other.displayableError == null
                : displayableError.equals(other.displayableError);
        if (!sameText) {
            return false;
        }
        if (range == null || other.range == null) {
            return range == other.range;
        }
        return range.getStart() == other.range.getStart() && range.getEnd() == other.range.getEnd();
    }

    @Override
    public int hashCode() {
        final int text = displayableError == null ? 0 : displayableError.hashCode();
        return range == null ? text : text + 31 * range.getStart() + range.getEnd();
    }
}
