// Stand-in for the IFPS message reader: reads the fields of an ICAO ATS message (FPL, CHG, DLA,
// CNL) as far as the server stand-in needs them, and reports each field it cannot read.
package selveria.cfmu.cua.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import selveria.cfmu.cua.domain.flight.shared.ErrorCategory;
import selveria.cfmu.cua.domain.flight.shared.FlightError;

/**
 * Reads an ICAO message such as
 * <pre>
 * (FPL-ABC123-IS
 * -B738/M-SDFGW/S
 * -EGLL1200
 * -N0450F350 DVR UL9 KONAN UL607 SPI
 * -EDDF0120 EDDK
 * -DOF/240315)
 * </pre>
 * Fields are separated by '-'. A field that cannot be read gives an error located at the field's
 * first character (line and column from 1). CHG, DLA and CNL carry fields 7, 13, 16 and 18; a
 * CHG then carries its amendments as "-8/..", "-9/..", "-15/..", "-16/..".
 */
public final class IcaoMessageReader {

    /** The titles read. */
    private static final String[] TITLES = { "FPL", "CHG", "DLA", "CNL" };

    /** Speed (N0450, M082, K0830) and level (F350, A045, S1130, M0840, VFR) of field 15. */
    static final String SPEED = "(N[0-9]{4}|M[0-9]{3}|K[0-9]{4})";
    static final String LEVEL = "(F[0-9]{3}|A[0-9]{3}|S[0-9]{4}|M[0-9]{4}|VFR)";

    private IcaoMessageReader() {
    }

    /** What was read of a message; a field not read stays null. */
    public static class IcaoMessage {
        public String text;
        public String title;
        public String aircraftId;
        public String flightRules;
        public String flightType;
        public String aircraftType;
        public String wakeTurbulence;
        public String equipment;
        public String adep;
        public String eobt;
        /** Speed (N0450, M082, K0830) and level (F350, A045, S1130, M0840, VFR) of field 15. */
        public String speed;
        public String level;
        /** The route of field 15, after its speed and level. */
        public String route;
        public String ades;
        /** Total estimated elapsed time HHMM. */
        public String eet;
        public List<String> alternates = new ArrayList<String>();
        /** Date of flight YYMMDD (DOF/ of field 18). */
        public String dof;
        /** Field 18 by indicator (DOF, REG, EET, RMK ...). */
        public Map<String, String> otherInfo = new LinkedHashMap<String, String>();
        /** The amendments of a CHG, by field number ("8", "9", "15", "16"). */
        public Map<String, String> amendments = new LinkedHashMap<String, String>();
        public List<FlightError> errors = new ArrayList<FlightError>();
    }

    /** A field of the message and where it starts. */
    private static class Field {
        final String value;
        final int offset;

        Field(String value, int offset) {
            this.value = value;
            this.offset = offset;
        }
    }

    /**
     * @return the fields read and the errors of those that could not be read
     */
    public static IcaoMessage read(String text) {
        IcaoMessage message = new IcaoMessage();
        message.text = text == null ? "" : text;
        String body = message.text;
        int open = body.indexOf('(');
        int close = body.lastIndexOf(')');
        if (open < 0 || close < open) {
            error(message, "SYN60: MESSAGE NOT ENCLOSED IN BRACKETS", Math.max(open, 0));
            return message;
        }
        List<Field> fields = split(body, open + 1, close);
        if (fields.isEmpty() || !Arrays.asList(TITLES).contains(fields.get(0).value)) {
            error(message, "SYN61: UNKNOWN MESSAGE TITLE: " + (fields.isEmpty() ? "" : fields.get(0).value), open + 1);
            return message;
        }
        message.title = fields.get(0).value;
        if ("FPL".equals(message.title)) {
            readFpl(message, fields, close);
        } else {
            readAssociated(message, fields, close);
        }
        return message;
    }

    private static void readFpl(IcaoMessage message, List<Field> fields, int end) {
        String[] names = { "AIRCRAFT ID (FIELD 7)", "FLIGHT RULES AND TYPE (FIELD 8)", "AIRCRAFT TYPE (FIELD 9)",
                "EQUIPMENT (FIELD 10)", "DEPARTURE AERODROME AND TIME (FIELD 13)", "SPEED, LEVEL AND ROUTE (FIELD 15)",
                "DESTINATION AND EET (FIELD 16)" };
        int[] codes = { 70, 71, 72, 73, 74, 75, 77 };
        missing(message, fields, end, names, codes);
        if (fields.size() > 1) {
            readAircraftId(message, fields.get(1));
        }
        if (fields.size() > 2) {
            Field f = fields.get(2);
            if (f.value.matches("[IVYZ][SNGMX]")) {
                message.flightRules = f.value.substring(0, 1);
                message.flightType = f.value.substring(1);
            } else {
                error(message, "SYN71: INVALID FLIGHT RULES AND TYPE (FIELD 8): " + f.value, f.offset);
            }
        }
        if (fields.size() > 3) {
            Field f = fields.get(3);
            if (f.value.matches("([0-9]{1,2})?[A-Z][A-Z0-9]{1,3}/[LMHJ]")) {
                String type = f.value.substring(0, f.value.indexOf('/')).replaceFirst("^[0-9]+", "");
                message.aircraftType = type;
                message.wakeTurbulence = f.value.substring(f.value.indexOf('/') + 1);
            } else {
                error(message, "SYN72: INVALID AIRCRAFT TYPE (FIELD 9): " + f.value, f.offset);
            }
        }
        if (fields.size() > 4) {
            Field f = fields.get(4);
            if (f.value.matches("[A-Z0-9]+/[A-Z0-9]+")) {
                message.equipment = f.value;
            } else {
                error(message, "SYN73: INVALID EQUIPMENT (FIELD 10): " + f.value, f.offset);
            }
        }
        if (fields.size() > 5) {
            readDeparture(message, fields.get(5));
        }
        if (fields.size() > 6) {
            readSpeedLevelRoute(message, fields.get(6));
        }
        if (fields.size() > 7) {
            readDestination(message, fields.get(7), true);
        }
        if (fields.size() > 8) {
            readOtherInfo(message, fields.get(8));
        }
    }

    /** Reports each of the named fields (the first after the title) that the message lacks, with its code. */
    private static void missing(IcaoMessage message, List<Field> fields, int end, String[] names, int[] codes) {
        for (int i = 1; i <= names.length; i++) {
            if (fields.size() <= i) {
                error(message, "SYN" + codes[i - 1] + ": MISSING " + names[i - 1], end);
            }
        }
    }

    private static void readAssociated(IcaoMessage message, List<Field> fields, int end) {
        String[] names = { "AIRCRAFT ID (FIELD 7)", "DEPARTURE AERODROME AND TIME (FIELD 13)", "DESTINATION (FIELD 16)" };
        int[] codes = { 70, 74, 77 };
        missing(message, fields, end, names, codes);
        if (fields.size() > 1) {
            readAircraftId(message, fields.get(1));
        }
        if (fields.size() > 2) {
            readDeparture(message, fields.get(2));
        }
        if (fields.size() > 3) {
            readDestination(message, fields.get(3), false);
        }
        for (int i = 4; i < fields.size(); i++) {
            Field f = fields.get(i);
            if (f.value.matches("(8|9|10|15|16)/.+")) {
                if (!"CHG".equals(message.title)) {
                    error(message, "SYN78: AMENDMENT NOT ALLOWED IN " + message.title + ": " + f.value, f.offset);
                } else {
                    message.amendments.put(f.value.substring(0, f.value.indexOf('/')), f.value.substring(f.value.indexOf('/') + 1));
                }
            } else {
                readOtherInfo(message, f);
            }
        }
    }

    private static void readAircraftId(IcaoMessage message, Field f) {
        if (f.value.matches("[A-Z0-9]{1,7}(/[A-Z][0-9]{4})?")) {
            message.aircraftId = f.value.replaceFirst("/.*", "");
        } else {
            error(message, "SYN70: INVALID AIRCRAFT ID (FIELD 7): " + f.value, f.offset);
        }
    }

    private static void readDeparture(IcaoMessage message, Field f) {
        if (f.value.matches("[A-Z]{4}[0-9]{4}") && isTime(f.value.substring(4))) {
            message.adep = f.value.substring(0, 4);
            message.eobt = f.value.substring(4);
        } else {
            error(message, "SYN74: INVALID DEPARTURE AERODROME AND TIME (FIELD 13): " + f.value, f.offset);
        }
    }

    private static void readSpeedLevelRoute(IcaoMessage message, Field f) {
        String[] tokens = f.value.split("\\s+");
        if (!tokens[0].matches(SPEED + LEVEL)) {
            error(message, "SYN75: INVALID SPEED AND LEVEL (FIELD 15): " + tokens[0], f.offset);
            return;
        }
        int split = tokens[0].charAt(0) == 'M' ? 4 : 5;
        message.speed = tokens[0].substring(0, split);
        message.level = tokens[0].substring(split);
        StringBuilder route = new StringBuilder();
        int column = f.value.indexOf(tokens[0]) + tokens[0].length();
        for (int i = 1; i < tokens.length; i++) {
            int at = f.value.indexOf(tokens[i], column);
            column = at + tokens[i].length();
            if (!tokens[i].matches("[A-Z0-9]{2,11}(/" + SPEED + LEVEL + ")?")) {
                error(message, "SYN76: INVALID ROUTE ELEMENT (FIELD 15): " + tokens[i], f.offset + at);
                continue;
            }
            if (route.length() > 0) {
                route.append(' ');
            }
            route.append(tokens[i]);
        }
        message.route = route.toString();
    }

    private static void readDestination(IcaoMessage message, Field f, boolean withEet) {
        String[] tokens = f.value.split("\\s+");
        String pattern = withEet ? "[A-Z]{4}[0-9]{4}" : "[A-Z]{4}([0-9]{4})?";
        if (!tokens[0].matches(pattern) || (tokens[0].length() == 8 && !isDuration(tokens[0].substring(4)))) {
            error(message, "SYN77: INVALID DESTINATION AND EET (FIELD 16): " + tokens[0], f.offset);
            return;
        }
        message.ades = tokens[0].substring(0, 4);
        if (tokens[0].length() == 8) {
            message.eet = tokens[0].substring(4);
        }
        for (int i = 1; i < tokens.length; i++) {
            if (tokens[i].matches("[A-Z]{4}")) {
                message.alternates.add(tokens[i]);
            } else {
                error(message, "SYN77: INVALID ALTERNATE AERODROME (FIELD 16): " + tokens[i], f.offset + f.value.indexOf(tokens[i]));
            }
        }
    }

    private static void readOtherInfo(IcaoMessage message, Field f) {
        if ("0".equals(f.value)) {
            return;
        }
        String indicator = null;
        StringBuilder value = new StringBuilder();
        for (String token : f.value.split("\\s+")) {
            int slash = token.indexOf('/');
            if (slash > 0 && token.substring(0, slash).matches("[A-Z]{3,4}")) {
                putOther(message, indicator, value);
                indicator = token.substring(0, slash);
                value.setLength(0);
                value.append(token.substring(slash + 1));
            } else if (indicator != null) {
                value.append(' ').append(token);
            } else {
                error(message, "SYN79: INVALID OTHER INFORMATION (FIELD 18): " + token, f.offset + f.value.indexOf(token));
            }
        }
        putOther(message, indicator, value);
        String dof = message.otherInfo.get("DOF");
        if (dof != null) {
            if (dof.matches("[0-9]{6}") && Integer.parseInt(dof.substring(2, 4)) >= 1 && Integer.parseInt(dof.substring(2, 4)) <= 12
                    && Integer.parseInt(dof.substring(4, 6)) >= 1 && Integer.parseInt(dof.substring(4, 6)) <= 31) {
                message.dof = dof;
            } else {
                error(message, "SYN79: INVALID DATE OF FLIGHT (FIELD 18): DOF/" + dof, f.offset + f.value.indexOf("DOF/"));
            }
        }
    }

    private static void putOther(IcaoMessage message, String indicator, StringBuilder value) {
        if (indicator != null) {
            message.otherInfo.put(indicator, value.toString().trim());
        }
    }

    /**
     * Splits between the brackets on '-' (with the line breaks and spaces around a field
     * dropped).
     */
    private static List<Field> split(String text, int from, int to) {
        List<Field> fields = new ArrayList<Field>();
        int start = from;
        for (int i = from; i <= to; i++) {
            if (i == to || text.charAt(i) == '-') {
                String raw = text.substring(start, i);
                String value = raw.trim().replaceAll("\\s+", " ").toUpperCase();
                int lead = 0;
                while (lead < raw.length() && Character.isWhitespace(raw.charAt(lead))) {
                    lead++;
                }
                fields.add(new Field(value, start + lead));
                start = i + 1;
            }
        }
        return fields;
    }

    static boolean isTime(String hhmm) {
        return hhmm.matches("[0-9]{4}") && Integer.parseInt(hhmm.substring(0, 2)) < 24
                && Integer.parseInt(hhmm.substring(2)) < 60;
    }

    private static boolean isDuration(String hhmm) {
        return hhmm.matches("[0-9]{4}") && Integer.parseInt(hhmm.substring(2)) < 60;
    }

    private static void error(IcaoMessage message, String text, int offset) {
        int line = 1;
        int column = 1;
        for (int i = 0; i < offset && i < message.text.length(); i++) {
            if (message.text.charAt(i) == '\n') {
                line++;
                column = 1;
            } else {
                column++;
            }
        }
        message.errors.add(new FlightError(text, ErrorCategory.SYNTAX, line, column, false));
    }

    /** A point of a profile: its name, minutes after off-block, and the level flown from it. */
    public static class ProfilePoint {
        public final String name;
        public final int minutes;
        public final String level;

        ProfilePoint(String name, int minutes, String level) {
            this.name = name;
            this.minutes = minutes;
            this.level = level;
        }
    }

    /**
     * @return the route's points in order, from the departure to the destination aerodrome: the
     *         time of a point is its EET/ of field 18 when given, else shared out evenly over the
     *         total EET; its level is the level in force there (field 15, then each change
     *         "POINT/N0450F370"); aerodromes have no level
     */
    public static List<ProfilePoint> profile(String adep, String speedLevel, String route, String ades, String eet,
            Map<String, String> otherInfo) {
        List<String> names = new ArrayList<String>();
        List<String> levels = new ArrayList<String>();
        String level = speedLevel;
        if (route != null) {
            for (String token : route.split("\\s+")) {
                if (token.length() == 0 || "DCT".equals(token) || isAirway(token)) {
                    continue;
                }
                String name = token;
                int slash = token.indexOf('/');
                if (slash > 0) {
                    name = token.substring(0, slash);
                    level = token.substring(slash + 1);
                }
                names.add(name);
                levels.add(level);
            }
        }
        int total = 0;
        if (eet != null && eet.matches("[0-9]{4}")) {
            total = FplServer.minutes(eet);
        }
        Map<String, Integer> estimates = new LinkedHashMap<String, Integer>();
        String eetInfo = otherInfo == null ? null : otherInfo.get("EET");
        if (eetInfo != null) {
            for (String estimate : eetInfo.split("\\s+")) {
                if (estimate.matches("[A-Z0-9]+[0-9]{4}")) {
                    estimates.put(estimate.substring(0, estimate.length() - 4),
                            FplServer.minutes(estimate.substring(estimate.length() - 4)));
                }
            }
        }
        List<ProfilePoint> points = new ArrayList<ProfilePoint>();
        points.add(new ProfilePoint(adep, 0, ""));
        for (int i = 0; i < names.size(); i++) {
            Integer minutes = estimates.get(names.get(i));
            points.add(new ProfilePoint(names.get(i), minutes != null ? minutes : total * (i + 1) / (names.size() + 1),
                    levelOf(levels.get(i))));
        }
        points.add(new ProfilePoint(ades, total, ""));
        return points;
    }

    /** An ATS route designator: letters then digits (UL9, UN601, A1, Y70, T161). */
    static boolean isAirway(String token) {
        return token.matches("[A-Z]{1,3}[0-9]{1,3}[A-Z]?");
    }

    private static String levelOf(String speedLevel) {
        return speedLevel == null ? "" : speedLevel.replaceFirst("^" + SPEED, "");
    }
}
