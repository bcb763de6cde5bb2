// Part of the stand-in for the RPL and RCAT servers: reads the text of a submission into
// repetitive flight plans, one RPL a line, and tells each line or field it cannot read.
package selveria.cfmu.cua.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.cua.domain.DateHelper;

/**
 * Reads submission text. Each non-blank line is one message; a line starting with '+' (new or
 * changed RPL) or '-' (RPL to close) is an RPL, with its fields separated by blanks:
 * <pre>
 * + 240101 241031 1234500 ABC123  B738/M EGLL0900 N0450F350 DCT BPK UL620 DCT EHAM0100
 *   from   until  days    acft id type   adep+eobt speed+level route...    ades+eet
 * </pre>
 * The days hold 7 characters, the day's number (1 Monday … 7 Sunday) when the flight operates
 * that day, 0 when not. The aircraft id is written on 7 characters, from offset 24 of the line.
 */
final class RplLineReader {

    /** One message of the text: its place and, for an RPL, its fields and problems. */
    static final class RplLine {
        int lineNb;
        int start;
        int end;
        String text;
        boolean isRpl;
        boolean cancel;
        String from;
        String until;
        boolean[] days = new boolean[7];
        String aircraftId;
        String aircraftType;
        String adep;
        String eobt;
        String speed;
        String levelText;
        int level;
        String route = "";
        String ades;
        String eet;
        final List<Problem> problems = new ArrayList<Problem>();

        boolean isReadable() {
            for (Problem p : problems) {
                if (!p.ignorable) {
                    return false;
                }
            }
            return true;
        }
    }

    /** A line or field that could not be read. */
    static final class Problem {
        final String message;
        final int column;
        final boolean ignorable;

        Problem(String message, int column, boolean ignorable) {
            this.message = message;
            this.column = column;
            this.ignorable = ignorable;
        }
    }

    private RplLineReader() {
    }

    /**
     * @return the messages of the text, in order; line numbers count from 1, offsets are those of
     *         the text as given (end excluded)
     */
    static List<RplLine> read(String text) {
        List<RplLine> lines = new ArrayList<RplLine>();
        int offset = 0;
        int lineNb = 1;
        while (offset <= text.length()) {
            int next = text.indexOf('\n', offset);
            int end = next < 0 ? text.length() : next;
            String raw = text.substring(offset, end);
            if (raw.endsWith("\r")) {
                raw = raw.substring(0, raw.length() - 1);
            }
            if (raw.trim().length() > 0) {
                RplLine line = readLine(raw);
                line.lineNb = lineNb;
                line.start = offset;
                line.end = offset + raw.length();
                lines.add(line);
            }
            if (next < 0) {
                break;
            }
            offset = next + 1;
            lineNb++;
        }
        return lines;
    }

    static RplLine readLine(String raw) {
        RplLine line = new RplLine();
        line.text = raw;
        String trimmed = raw.trim();
        line.isRpl = trimmed.startsWith("+") || trimmed.startsWith("-");
        if (!line.isRpl) {
            line.problems.add(new Problem("Not an RPL line: it must start with '+' or '-'", 1, false));
            return line;
        }
        line.cancel = trimmed.startsWith("-");
        String[] f = trimmed.substring(1).trim().split("\\s+");
        if (f.length < 8) {
            line.problems.add(new Problem("Missing fields: an RPL line holds validity, days, aircraft id, type, "
                + "departure and time, speed and level, route, destination and elapsed time", 1, false));
            return line;
        }
        int col = 1;
        line.from = f[0];
        if (parseDate(f[0]) == null) {
            line.problems.add(new Problem("Valid from: not a date YYMMDD: " + f[0], col, false));
        }
        line.until = f[1];
        if (parseDate(f[1]) == null) {
            line.problems.add(new Problem("Valid until: not a date YYMMDD: " + f[1], col, false));
        } else if (parseDate(f[0]) != null && parseDate(f[1]).before(parseDate(f[0]))) {
            line.problems.add(new Problem("Valid until " + f[1] + " is before valid from " + f[0], col, false));
        }
        if (!f[2].matches("[0-7]{7}")) {
            line.problems.add(new Problem("Days of operation: 7 characters, the day's number or 0: " + f[2], col,
                false));
        } else {
            boolean any = false;
            for (int i = 0; i < 7; i++) {
                char c = f[2].charAt(i);
                if (c != '0' && c != (char) ('1' + i)) {
                    line.problems.add(new Problem("Days of operation: day " + (i + 1) + " must be " + (i + 1)
                        + " or 0: " + f[2], col, false));
                    break;
                }
                line.days[i] = c != '0';
                any |= line.days[i];
            }
            if (!any) {
                line.problems.add(new Problem("Days of operation: no day of operation", col, false));
            }
        }
        line.aircraftId = f[3];
        if (!f[3].matches("[A-Z0-9]{2,7}")) {
            line.problems.add(new Problem("Aircraft id: 2 to 7 letters or digits: " + f[3], col, false));
        }
        line.aircraftType = f[4];
        if (!f[4].matches("[A-Z0-9]{2,4}/[LMHJ]")) {
            line.problems.add(new Problem("Aircraft type and wake turbulence: TYPE/L, M, H or J: " + f[4], col, false));
        }
        if (!f[5].matches("[A-Z]{4}\\d{4}") || !IcaoMessageReader.isTime(f[5].substring(4))) {
            line.problems.add(new Problem("Departure aerodrome and time: ICAO code then HHMM: " + f[5], col, false));
        } else {
            line.adep = f[5].substring(0, 4);
            line.eobt = f[5].substring(4);
        }
        if (!f[6].matches("(N\\d{4}|K\\d{4}|M\\d{3})(F\\d{3}|A\\d{3}|S\\d{4}|M\\d{4})")) {
            line.problems.add(new Problem("Speed and level: e.g. N0450F350: " + f[6], col, false));
        } else {
            int split = f[6].charAt(0) == 'M' ? 4 : 5;
            line.speed = f[6].substring(0, split);
            line.levelText = f[6].substring(split);
            line.level = Integer.parseInt(f[6].substring(split + 1));
        }
        String last = f[f.length - 1];
        if (!last.matches("[A-Z]{4}\\d{4}") || !IcaoMessageReader.isTime(last.substring(4))) {
            line.problems.add(new Problem("Destination aerodrome and total elapsed time: ICAO code then HHMM: " + last,
                col, false));
        } else {
            line.ades = last.substring(0, 4);
            line.eet = last.substring(4);
        }
        StringBuilder route = new StringBuilder();
        for (int i = 7; i < f.length - 1; i++) {
            if (route.length() > 0) {
                route.append(' ');
            }
            route.append(f[i]);
        }
        line.route = route.toString();
        if (line.route.length() == 0) {
            line.problems.add(new Problem("Route is empty: direct flight assumed", col, true));
        }
        return line;
    }

    /** @return the date YYMMDD at 00:00 UTC, null when it is not one */
    static java.util.Date parseDate(String yymmdd) {
        if (yymmdd == null || !yymmdd.matches("\\d{6}")) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        format.setTimeZone(DateHelper.TIME_ZONE_UTC);
        format.setLenient(false);
        try {
            return format.parse(yymmdd);
        } catch (ParseException e) {
            return null;
        }
    }

    /** @return the line written back in the format read, the aircraft id on 7 characters */
    static String write(RplLine line) {
        StringBuilder b = new StringBuilder();
        b.append(line.cancel ? '-' : '+').append(' ').append(line.from).append(' ').append(line.until).append(' ');
        for (int i = 0; i < 7; i++) {
            b.append(line.days[i] ? (char) ('1' + i) : '0');
        }
        b.append(' ');
        String id = line.aircraftId;
        b.append(id);
        for (int i = id.length(); i < 7; i++) {
            b.append(' ');
        }
        b.append(' ').append(line.aircraftType).append(' ').append(line.adep).append(line.eobt).append(' ');
        b.append(line.speed).append(line.levelText).append(' ');
        if (line.route.length() > 0) {
            b.append(line.route).append(' ');
        }
        b.append(line.ades).append(line.eet);
        return b.toString();
    }
}
