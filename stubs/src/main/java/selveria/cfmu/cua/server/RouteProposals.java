// Stand-in for the servers' route proposal: routes built from the flight's own route.
package selveria.cfmu.cua.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import selveria.cfmu.cua.domain.flight.shared.FlightError;
import selveria.cfmu.cua.domain.flight.shared.ProposeRouteReply;
import selveria.cfmu.cua.domain.flight.shared.ProposeRouteRestrictions;
import selveria.cfmu.cua.domain.flight.shared.ProposedRoute;
import selveria.cfmu.cua.domain.flight.shared.RoutesInfo;
import selveria.cfmu.cua.server.IcaoMessageReader.IcaoMessage;

/**
 * Proposes routes for an ICAO message or an RPL line, built from its own route: the route as
 * filed first (the original), then the route as it reads (its readable elements), then (when
 * direct segments are allowed) its points joined direct, every other intermediate point joined
 * direct, and its first and last points joined direct. A route's length
 * shares the filed length (speed times total EET) out over its segments; its duration is its
 * length at the filed speed.
 */
public final class RouteProposals {

    private static final Pattern SPEED_LEVEL = Pattern.compile(IcaoMessageReader.SPEED + IcaoMessageReader.LEVEL);

    private RouteProposals() {
    }

    /**
     * @param text an ICAO message, or an RPL line
     * @param errors the errors of the flight, passed on to each proposal
     */
    public static ProposeRouteReply propose(String text, ProposeRouteRestrictions restrictions, FlightError[] errors) {
        String[] fields = fields(text);
        if (fields == null) {
            return new ProposeRouteReply(null, new FlightError[] { new FlightError(
                    "No route can be read in the message", selveria.cfmu.cua.domain.flight.shared.ErrorCategory.ROUTE, 1, 1, false) });
        }
        String aircraftId = fields[0];
        String speedLevel = fields[1];
        List<String> tokens = new ArrayList<String>(Arrays.asList(fields[2].trim().split("\\s+")));
        tokens.remove("");
        List<String> points = new ArrayList<String>();
        for (String token : tokens) {
            if (!"DCT".equals(token) && !IcaoMessageReader.isAirway(token)) {
                points.add(token);
            }
        }
        int eetMinutes = fields[3] == null ? 0 : FplServer.minutes(fields[3]);
        double knots = FplServer.knots(speedLevel.substring(0, speedLevel.charAt(0) == 'M' ? 4 : 5));
        double filedLength = knots * eetMinutes / 60.0;
        int filedSegments = points.size() + 1;
        FlightError[] carried = errors == null ? new FlightError[0] : errors;

        List<ProposedRoute> routes = new ArrayList<ProposedRoute>();
        int[] span = span(text);
        String filed = text.substring(span[0], span[1]).trim().replaceFirst("^\\S+", "").trim().replaceAll("\\s+", " ");
        routes.add(route(speedLevel, filed, filedSegments, filedSegments, filedLength, knots, carried));
        if (allowed(points, restrictions)) {
            routes.add(route(speedLevel, fields[2].trim(), filedSegments, filedSegments, filedLength, knots, carried));
        }
        if (restrictions == null || restrictions.getAllowDct()) {
            List<List<String>> variants = new ArrayList<List<String>>();
            variants.add(points);
            List<String> everyOther = new ArrayList<String>();
            for (int i = 0; i < points.size(); i++) {
                if (i == 0 || i == points.size() - 1 || i % 2 == 0) {
                    everyOther.add(points.get(i));
                }
            }
            variants.add(everyOther);
            if (points.size() > 1) {
                variants.add(Arrays.asList(points.get(0), points.get(points.size() - 1)));
            }
            List<String> seen = new ArrayList<String>();
            seen.add(fields[2].trim());
            for (List<String> variant : variants) {
                StringBuilder route = new StringBuilder();
                for (String point : variant) {
                    route.append(route.length() == 0 ? "" : " DCT ").append(point);
                }
                if (seen.contains(route.toString()) || !allowed(variant, restrictions)) {
                    continue;
                }
                seen.add(route.toString());
                routes.add(route(speedLevel, route.toString(), variant.size() + 1, filedSegments, filedLength, knots, carried));
            }
        }
        int max = restrictions == null || restrictions.getMaxNumber() <= 0 ? Integer.MAX_VALUE : restrictions.getMaxNumber() + 1;
        if (routes.size() > max) {
            routes = routes.subList(0, max);
        }
        return new ProposeRouteReply(new RoutesInfo(aircraftId, routes.toArray(new ProposedRoute[routes.size()])), carried);
    }

    /**
     * @return the text with its route (speed, level and route of field 15, or of the RPL line)
     *         replaced by the given one
     */
    public static String replaceRoute(String text, String route) {
        int[] span = span(text);
        return text.substring(0, span[0]) + route + text.substring(span[1]);
    }

    /**
     * @return start and end of the route (speed, level and route of field 15, or of the RPL line)
     *         in the text
     */
    private static int[] span(String text) {
        Matcher speed = SPEED_LEVEL.matcher(text);
        if (!speed.find()) {
            throw new IllegalArgumentException("No route can be read in the message");
        }
        int start = speed.start();
        int end;
        if (text.indexOf('(') >= 0) {
            end = text.indexOf('-', start);
            if (end < 0) {
                end = text.lastIndexOf(')');
            }
            while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
                end--;
            }
        } else {
            Matcher destination = Pattern.compile("\\s[A-Z]{4}[0-9]{4}\\s*$").matcher(text);
            end = destination.find() ? destination.start() : text.length();
        }
        return new int[] { start, end };
    }

    private static boolean allowed(List<String> points, ProposeRouteRestrictions restrictions) {
        if (restrictions == null) {
            return true;
        }
        for (String avoid : nonBlank(restrictions.getAvoidPoints())) {
            if (points.contains(avoid.toUpperCase())) {
                return false;
            }
        }
        for (String via : nonBlank(restrictions.getViaPoints())) {
            if (!points.contains(via.toUpperCase())) {
                return false;
            }
        }
        return true;
    }

    private static List<String> nonBlank(String[] values) {
        List<String> list = new ArrayList<String>();
        if (values != null) {
            for (String value : values) {
                if (value != null && value.trim().length() > 0) {
                    list.add(value.trim());
                }
            }
        }
        return list;
    }

    private static ProposedRoute route(String speedLevel, String route, int segments, int filedSegments, double filedLength,
            double knots, FlightError[] errors) {
        double length = Math.round(filedLength * segments / filedSegments);
        int minutes = knots > 0 ? (int) Math.round(length / knots * 60) : 0;
        return new ProposedRoute(speedLevel + (route.length() > 0 ? " " + route : ""), length,
                String.format("%02d:%02d", minutes / 60, minutes % 60), errors);
    }

    /**
     * @return aircraft id, speed and level, route, total EET of an ICAO message or an RPL line;
     *         null when its route cannot be read
     */
    private static String[] fields(String text) {
        if (text == null) {
            return null;
        }
        if (text.indexOf('(') >= 0) {
            IcaoMessage message = IcaoMessageReader.read(text);
            if (message.speed == null) {
                return null;
            }
            return new String[] { message.aircraftId, message.speed + message.level, message.route, message.eet };
        }
        RplLineReader.RplLine line = RplLineReader.readLine(text.trim());
        if (line.speed == null || line.route == null) {
            return null;
        }
        return new String[] { line.aircraftId, line.speed + line.levelText, line.route, line.eet };
    }
}
