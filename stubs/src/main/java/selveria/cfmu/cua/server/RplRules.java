// Part of the stand-in for the RPL and RCAT servers: the rules by which RPLs are made from their lines,
// matched by queries and suspension measures, and written out.
package selveria.cfmu.cua.server;

import java.util.Calendar;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.flight.rpl.DaySelection;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionPeriod;
import selveria.cfmu.cua.server.RplLineReader.RplLine;
import selveria.cfmu.cua.server.RplServer.Rpl;

/**
 * How the RPL server reads its RPLs: the RPL of a line, the matching of queries and suspension
 * measures, the flight plan data of a line.
 */
final class RplRules {

    private RplRules() {
    }

    static String flightPlanData(RplLine line, RplFormat format) {
        if (format == RplFormat.IFPS) {
            return RplLineReader.write(line);
        }
        StringBuilder b = new StringBuilder();
        b.append("-TITLE IRPL\n-ARCID ").append(line.aircraftId).append("\n-ARCTYP ")
            .append(line.aircraftType.substring(0, line.aircraftType.indexOf('/'))).append("\n-WKTRC ")
            .append(line.aircraftType.substring(line.aircraftType.indexOf('/') + 1)).append("\n-ADEP ")
            .append(line.adep).append("\n-EOBT ").append(line.eobt).append("\n-ADES ").append(line.ades)
            .append("\n-TTLEET ").append(line.eet).append("\n-VALFROM ").append(line.from).append("\n-VALUNTIL ")
            .append(line.until).append("\n-DAYS ");
        for (int i = 0; i < 7; i++) {
            b.append(line.days[i] ? (char) ('1' + i) : '0');
        }
        b.append("\n-SPEED ").append(line.speed).append("\n-RFL ").append(line.levelText).append("\n-ROUTE ")
            .append(line.route).append('\n');
        return b.toString();
    }

    static Rfpd rfpdOf(RplLine line, RplRfpdStatus status, String aoro) {
        Rfpd rfpd = new Rfpd();
        rfpd.setKey(keyOf(line));
        rfpd.setMaxRfl(line.level);
        rfpd.setDuration(line.eet == null ? "" : duration(line.eet));
        rfpd.setLength(line.eet == null ? 0 : length(line));
        rfpd.setStatus(status);
        rfpd.setAircraftOperator(line.aircraftId.length() >= 3 ? line.aircraftId.substring(0, 3) : line.aircraftId);
        rfpd.setAoro(aoro);
        java.util.Date from = RplLineReader.parseDate(line.from);
        java.util.Date until = RplLineReader.parseDate(line.until);
        if (from != null && until != null) {
            rfpd.setPeriodOfOperation(new Period(new DateTime(from.getTime()),
                new DateTime(until.getTime() + 24L * 3600 * 1000 - 60000)));
        }
        return rfpd;
    }

    static RfpdKey keyOf(RplLine line) {
        RfpdKey key = new RfpdKey();
        key.setAircraftId(line.aircraftId);
        key.setAdep(line.adep);
        key.setAdes(line.ades);
        key.setEobt(line.eobt);
        key.setFrom(line.from);
        key.setUntil(line.until);
        DaysOfTheWeek dow = new DaysOfTheWeek();
        dow.setMondaySelection(line.days[0] ? DaySelection.ACTIVE : DaySelection.INACTIVE);
        dow.setTuesdaySelection(line.days[1] ? DaySelection.ACTIVE : DaySelection.INACTIVE);
        dow.setWednesdaySelection(line.days[2] ? DaySelection.ACTIVE : DaySelection.INACTIVE);
        dow.setThursdaySelection(line.days[3] ? DaySelection.ACTIVE : DaySelection.INACTIVE);
        dow.setFridaySelection(line.days[4] ? DaySelection.ACTIVE : DaySelection.INACTIVE);
        dow.setSaturdaySelection(line.days[5] ? DaySelection.ACTIVE : DaySelection.INACTIVE);
        dow.setSundaySelection(line.days[6] ? DaySelection.ACTIVE : DaySelection.INACTIVE);
        key.setDow(dow);
        return key;
    }

    static String duration(String eet) {
        return eet.substring(0, 2) + ":" + eet.substring(2);
    }

    /** @return the length (NM) flown at the line's speed in its elapsed time, as the FPL side reckons it */
    static double length(RplLine line) {
        return Math.round(FplServer.knots(line.speed) * FplServer.minutes(line.eet) / 60.0);
    }

    /**
     * The query's rules: each text field of its key, its AOA (aircraft operator) and AORO, blank
     * for any, equal or, ending with '*', a prefix; its validity from/until (YYMMDD) overlapping
     * the RPL's; each day ACTIVE (the RPL operates that day), INACTIVE (it does not) or IGNORED;
     * its status, when set, equal.
     */
    static boolean matches(Rfpd query, Rpl r) {
        RfpdKey q = query.getKey();
        RplLine line = r.line;
        if (q != null) {
            if (!matches(q.getAircraftId(), line.aircraftId) || !matches(q.getAdep(), line.adep)
                || !matches(q.getAdes(), line.ades) || !matches(q.getEobt(), line.eobt)) {
                return false;
            }
            java.util.Date from = RplLineReader.parseDate(blank(q.getFrom()) ? null : q.getFrom().trim());
            java.util.Date until = RplLineReader.parseDate(blank(q.getUntil()) ? null : q.getUntil().trim());
            if (from != null && RplLineReader.parseDate(line.until).before(from)) {
                return false;
            }
            if (until != null && RplLineReader.parseDate(line.from).after(until)) {
                return false;
            }
            if (q.getDow() != null) {
                DaySelection[] days = days(q.getDow());
                for (int i = 0; i < 7; i++) {
                    if (days[i] == DaySelection.ACTIVE && !line.days[i]
                        || days[i] == DaySelection.INACTIVE && line.days[i]) {
                        return false;
                    }
                }
            }
        }
        return matches(query.getAircraftOperator(), r.rfpd.getAircraftOperator())
            && matches(query.getAoro(), r.rfpd.getAoro())
            && (query.getStatus() == null || query.getStatus() == r.rfpd.getStatus());
    }

    static boolean matches(String pattern, String value) {
        if (blank(pattern)) {
            return true;
        }
        if (value == null) {
            return false;
        }
        String p = pattern.trim().toUpperCase();
        int star = p.indexOf('*');
        return star >= 0 ? value.toUpperCase().startsWith(p.substring(0, star)) : value.equalsIgnoreCase(p);
    }

    static boolean blank(String text) {
        return text == null || text.trim().length() == 0;
    }

    static DaySelection[] days(DaysOfTheWeek dow) {
        return new DaySelection[] { dow.getMondaySelection(), dow.getTuesdaySelection(), dow.getWednesdaySelection(),
            dow.getThursdaySelection(), dow.getFridaySelection(), dow.getSaturdaySelection(),
            dow.getSundaySelection() };
    }

    /** @return true when the RPL operates on a day of its validity within one of the periods */
    static boolean suspends(SuspensionMeasure measure, Rpl r) {
        long validFrom = RplLineReader.parseDate(r.line.from).getTime();
        long validUntil = RplLineReader.parseDate(r.line.until).getTime() + 24L * 3600 * 1000;
        for (SuspensionPeriod sp : measure.getPeriods()) {
            long start = Math.max(sp.getPeriod().getStart().getTime(), validFrom);
            long end = Math.min(sp.getPeriod().getEnd().getTime(), validUntil);
            Calendar day = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
            day.setTimeInMillis(start);
            for (int n = 0; day.getTimeInMillis() < end && n < 8; n++) {
                int index = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                if (r.line.days[index]) {
                    return true;
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
            }
        }
        return false;
    }

    /** Overlapping validity and a common day of operation. */
    static boolean overlap(RplLine a, RplLine b) {
        if (RplLineReader.parseDate(a.until).before(RplLineReader.parseDate(b.from))
            || RplLineReader.parseDate(b.until).before(RplLineReader.parseDate(a.from))) {
            return false;
        }
        for (int i = 0; i < 7; i++) {
            if (a.days[i] && b.days[i]) {
                return true;
            }
        }
        return false;
    }

    static String describe(RfpdKey key) {
        return key.getAircraftId() + " " + key.getAdep() + " " + key.getAdes() + " " + key.getEobt() + " "
            + key.getFrom() + "-" + key.getUntil();
    }
}
