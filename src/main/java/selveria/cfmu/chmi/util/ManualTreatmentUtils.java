package selveria.cfmu.chmi.util;

import selveria.cfmu.cua.domain.flight.ifps.IgnoreReason;
import selveria.cfmu.cua.domain.flight.ifps.RejectReason;

/**
 * The labels shown for the reasons of a manual treatment.
 */
public final class ManualTreatmentUtils {

    private ManualTreatmentUtils() {
    }

    public static String getLabel(IgnoreReason reason) {
        return label(reason);
    }

    public static String getLabel(RejectReason reason) {
        return label(reason);
    }

    /** "ROUTE_NOT_AVAILABLE" gives "Route not available"; null gives "". */
    private static String label(Enum<?> reason) {
        if (reason == null) {
            return "";
        }
        String words = reason.name().replace('_', ' ').toLowerCase();
        return words.isEmpty() ? words : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
