/*
 * Orders FlightErrorData by message with String.compareTo, which is case-sensitive and
 * lexicographic. A null message on either side throws NullPointerException.
 */
package selveria.cfmu.chmi.view.flight.renderer;

import java.util.Comparator;

public class FlightErrorDataComperator implements Comparator<FlightErrorData> {

    public FlightErrorDataComperator() {
    }

    /** {@inheritDoc} */
    @Override
    public int compare(final FlightErrorData o1, final FlightErrorData o2) {
        final String errorMessage1 = o1.getErrorMessage();
        final String errorMessage2 = o2.getErrorMessage();
        return errorMessage1.compareTo(errorMessage2);
    }

}
