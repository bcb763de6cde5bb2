package selveria.cfmu.chmi.util;

import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.rpl.Range;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;

/**
 * Names and identifiers of flights, messages and applications as the windows show them.
 */
public final class FlightUtil {

    private FlightUtil() {
    }

    /**
     * @return the name of the application of the server: "IFPS", "IFPU-V", "RPL" or "RCAT"
     */
    public static String getApplicationId(Enum<?> server) {
        if (server == FPServer.IFPUV) {
            return "IFPU-V";
        }
        if (server instanceof FPServer || server instanceof RPLServer) {
            return server.name();
        }
        throw new IllegalArgumentException("Not a flight server: " + server);
    }

    /**
     * @return the IFPL id of the message, or its EFPM id while it has no IFPL id; null for no
     *         message (a new one)
     */
    public static String getMessageId(MessageSummary summary) {
        if (summary == null) {
            return null;
        }
        String ifplId = summary.getIFplId();
        return StringUtil.isBlank(ifplId) ? summary.getEfpmId() : ifplId;
    }

    /**
     * @return true if the message is still an EFPM: it has no IFPL id yet
     */
    public static boolean isEfpm(MessageSummary summary) {
        return summary != null && StringUtil.isBlank(summary.getIFplId());
    }

    /**
     * @return the key of a repetitive flight plan as shown in titles: aircraft id, departure,
     *         destination, off-block time and validity, separated by spaces ("-" for a field not set)
     */
    public static String getRfpdKey(RfpdKey key) {
        StringBuilder text = new StringBuilder();
        String[] fields = { key.getAircraftId(), key.getAdep(), key.getAdes(), key.getEobt(), key.getFrom(), key.getUntil() };
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                text.append(' ');
            }
            text.append(StringUtil.isBlank(fields[i]) ? "-" : fields[i].trim());
        }
        return text.toString();
    }

    /**
     * @return the text of the message: the characters of its range (start included, end
     *         excluded) in the submission text, kept within the text
     */
    public static String getRplMessage(RplMessage message, String submissionText) {
        if (message == null || message.getRange() == null || submissionText == null) {
            return "";
        }
        Range range = message.getRange();
        int start = Math.max(0, Math.min(range.getStart(), submissionText.length()));
        int end = Math.max(start, Math.min(range.getEnd(), submissionText.length()));
        return submissionText.substring(start, end);
    }

    /**
     * @return the text of the message in the text of the submission (see above)
     */
    public static String getRplMessage(RplMessage message, SubmissionDetail submission) {
        return getRplMessage(message, submission.getSubmissionText());
    }
}
