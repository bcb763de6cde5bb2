package selveria.cfmu.chmi.model.flight;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.shared.AlertMessage;

/**
 * Checks of the query fields typed by the user and of what a selection of flight plans allows,
 * and the alert monitor shared by the alert tasks. Each validate method accepts an empty (or null) field: an empty field is no criterion.
 */
public final class FlightUtil {

    private FlightUtil() {
    }

    /**
     * What the alert tasks of one alert window share: the observer the server registered for it
     * and the alerts it was last given, so that polling hands over only a changed list.
     */
    public static class AlertMonitor {

        private String observerId;
        private List<String> shownIds = new ArrayList<String>();

        public synchronized String getObserverId() {
            return observerId;
        }

        public synchronized void setObserverId(String observerId) {
            this.observerId = observerId;
        }

        /**
         * Records the alerts now shown.
         *
         * @return true if they differ (in ids or acknowledgement) from those shown before
         */
        public synchronized boolean update(List<AlertMessage> alerts) {
            List<String> ids = new ArrayList<String>();
            for (AlertMessage alert : alerts) {
                ids.add(alert.getId().getId() + (alert.getId().getAcknowledged() ? "+" : "-"));
            }
            boolean changed = !ids.equals(shownIds);
            shownIds = ids;
            return changed;
        }
    }

    /**
     * @see selveria.cfmu.chmi.util.FlightUtil#getApplicationId(Enum)
     */
    public static String getApplicationId(Enum<?> server) {
        return selveria.cfmu.chmi.util.FlightUtil.getApplicationId(server);
    }

    /**
     * Office of the RPLs' operator (AORO): up to seven letters or digits, e.g. the operator's code
     * followed by "RPLO" as the RPLO button appends it; '*' standing for any.
     */
    public static boolean validateAoro(String aoro) {
        return isEmpty(aoro) || aoro.trim().toUpperCase().matches("[A-Z0-9*]{1,7}");
    }

    /** Aircraft operator of the flight (AOA): up to three letters or digits, '*' standing for any. */
    public static boolean validateAoa(String aoa) {
        return isEmpty(aoa) || aoa.trim().toUpperCase().matches("[A-Z0-9*]{1,3}");
    }

    /** Aircraft id: up to seven letters or digits, '*' standing for any. */
    public static boolean validateArcid(String arcid) {
        return isEmpty(arcid) || arcid.trim().toUpperCase().matches("[A-Z0-9*]{1,7}");
    }

    /** Aerodrome: up to four letters, '*' standing for any. */
    public static boolean validateAerodrome(String aerodrome) {
        return isEmpty(aerodrome) || aerodrome.trim().toUpperCase().matches("[A-Z*]{1,4}");
    }

    /**
     * @return false when the field misuses the wildcard: a '*' that is followed by other characters
     *         (a wildcard stands only for the end of a field)
     */
    public static boolean validateWithWildcards(String text) {
        if (isEmpty(text)) {
            return true;
        }
        String trimmed = text.trim();
        int star = trimmed.indexOf('*');
        return star < 0 || star == trimmed.length() - 1 || trimmed.substring(star).replace("*", "").length() == 0;
    }

    /** Off-block time HHMM, where '*' may stand for the digits at the end. */
    public static boolean validateEobtWithWildcards(String eobt) {
        if (isEmpty(eobt)) {
            return true;
        }
        String trimmed = eobt.trim();
        if (!trimmed.matches("[0-9]{0,4}\\**") || trimmed.length() > 4) {
            return false;
        }
        String digits = trimmed.replace("*", "");
        if (digits.length() >= 2 && Integer.parseInt(digits.substring(0, 2)) > 23) {
            return false;
        }
        return digits.length() < 3 || digits.charAt(2) <= '5';
    }

    /** Date YYMMDD. */
    public static boolean validateEobd(String eobd) {
        if (isEmpty(eobd)) {
            return true;
        }
        String trimmed = eobd.trim();
        if (!trimmed.matches("[0-9]{6}")) {
            return false;
        }
        int month = Integer.parseInt(trimmed.substring(2, 4));
        int day = Integer.parseInt(trimmed.substring(4, 6));
        return month >= 1 && month <= 12 && day >= 1 && day <= 31;
    }

    /**
     * @return true when a selected row is a flight plan (has an IFPL id), whose original messages
     *         can be consulted
     */
    public static boolean canConsultOriginalMessages(List<MessageSummary> selection) {
        return countFlightPlans(selection) > 0;
    }

    /**
     * @return true when every selected row (one at least) is a flight plan, whose data can be
     *         consulted
     */
    public static boolean canConsultFlightPlanData(List<MessageSummary> selection) {
        return !selection.isEmpty() && countFlightPlans(selection) == selection.size();
    }

    /**
     * @return true when a selected row is a flight plan, on which errors may have been ignored
     */
    public static boolean canConsultIgnoredErrors(List<MessageSummary> selection) {
        return countFlightPlans(selection) > 0;
    }

    private static int countFlightPlans(List<MessageSummary> selection) {
        int count = 0;
        for (MessageSummary summary : selection) {
            if (summary.getIFplId() != null && summary.getIFplId().trim().length() > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return the line (from 1) of the submission text on which the message starts, 0 when the
     *         message has no range
     */
    public static int getRplLineNumber(RplMessage message, String submissionText) {
        if (message == null || message.getRange() == null || submissionText == null) {
            return 0;
        }
        int start = Math.max(0, Math.min(message.getRange().getStart(), submissionText.length()));
        int line = 1;
        for (int i = 0; i < start; i++) {
            if (submissionText.charAt(i) == '\n') {
                line++;
            }
        }
        return line;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
