package selveria.cfmu.chmi.model.flight;

import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.cua.domain.flight.rpl.Range;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;

/**
 * Splits the text of a submission into its messages: each non-blank line is one, an RPL when it
 * starts with '+' (new or changed RPL) or '-' (RPL to close). Each message's range is the offsets
 * of its line in the text parsed (start included, end excluded, the line break left out).
 */
public class SubmissionParser {

    private final List<RplMessage> messages = new ArrayList<RplMessage>();

    /**
     * Parses the text, replacing the messages of the previous parse.
     */
    public void parse(String text) {
        messages.clear();
        int offset = 0;
        while (offset <= text.length()) {
            int next = text.indexOf('\n', offset);
            int end = next < 0 ? text.length() : next;
            String line = text.substring(offset, end);
            if (line.trim().length() > 0) {
                RplMessage message = new RplMessage();
                String trimmed = line.trim();
                message.setIsARpl(trimmed.startsWith("+") || trimmed.startsWith("-"));
                Range range = new Range();
                range.setStart(offset);
                range.setEnd(line.endsWith("\r") ? end - 1 : end);
                message.setRange(range);
                messages.add(message);
            }
            if (next < 0) {
                break;
            }
            offset = next + 1;
        }
    }

    /**
     * @return the messages of the last parse, in text order
     */
    public List<RplMessage> getRplMessages() {
        return messages;
    }
}
