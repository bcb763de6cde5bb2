// Part of the stand-in for the RPL and RCAT servers: environment changes (renamed aircraft types and
// procedures) and the reprocessing that applies them to the RPLs, with its counters, log and report.
package selveria.cfmu.cua.server;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChange;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChangeSet;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentObject;
import selveria.cfmu.cua.domain.flight.rpl.ReprocessInfo;
import selveria.cfmu.cua.domain.flight.rpl.ReprocessingCounters;
import selveria.cfmu.cua.domain.flight.rpl.ReprocessorFeedBack;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplLogDetail;
import selveria.cfmu.cua.domain.flight.rpl.RplLogSummary;
import selveria.cfmu.cua.domain.flight.rpl.RplReprocessStatus;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;
import selveria.cfmu.cua.server.RplLineReader.RplLine;
import selveria.cfmu.cua.server.RplServer.Rpl;

/**
 * Environment changes and reprocessing of one RPL server. Each change renames an aircraft type,
 * or a departure (arrival) procedure of an aerodrome in the routes of the RPLs leaving (reaching)
 * it, from a date: an AIRAC date, every 28 days from 25 January 2024. Reprocessing from a date
 * applies the changes in force at that date to the RPLs in force still valid then: each is
 * UPDATED, UNCHANGED, INVALID (its changed line can no longer be read) or INACTIVE (no longer
 * valid). Every method locks the server.
 */
public class RplReprocessor {

    private static final long DAY = 24L * 3600 * 1000;
    private static final long AIRAC_CYCLE = 28 * DAY;
    /** An AIRAC date: 2024-01-25 00:00 UTC. */
    private static final long AIRAC_REFERENCE = 1706140800000L;

    private final RplServer server;
    private final List<EnvironmentChange> changes = new ArrayList<EnvironmentChange>();
    private final List<RplLogDetail> logs = new ArrayList<RplLogDetail>();
    private final List<ReprocessorFeedBack> feedbacks = new ArrayList<ReprocessorFeedBack>();
    private ReprocessingCounters counters = new ReprocessingCounters();
    private int nextLogId = 1;

    RplReprocessor(RplServer server) {
        this.server = server;
    }

    /** @return the first AIRAC date after the day of the time (now when null) */
    public DateTime getNextAiracDate(DateTime now) {
        long today = DateHelper.createDate(now != null ? now.getTime() : System.currentTimeMillis()).getTime();
        long cycles = Math.floorDiv(today - AIRAC_REFERENCE, AIRAC_CYCLE) + 1;
        return new DateTime(AIRAC_REFERENCE + cycles * AIRAC_CYCLE);
    }

    /**
     * @return the days (00:00 UTC) of the week of the time (now when null), from Monday, then of
     *         the next week
     */
    public List<List<DateTime>> getWeeks(DateTime now) {
        Calendar day = Calendar.getInstance(DateHelper.TIME_ZONE_UTC);
        day.setTimeInMillis(DateHelper.createDate(now != null ? now.getTime() : System.currentTimeMillis()).getTime());
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        List<DateTime> current = new ArrayList<DateTime>();
        List<DateTime> next = new ArrayList<DateTime>();
        for (int i = 0; i < 14; i++) {
            (i < 7 ? current : next).add(new DateTime(day.getTimeInMillis()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return Arrays.asList(current, next);
    }

    /** @return the changes grouped by their from date, earliest first */
    public List<EnvironmentChangeSet> getChangeSets() {
        synchronized (server) {
            List<EnvironmentChangeSet> sets = new ArrayList<EnvironmentChangeSet>();
            for (EnvironmentChange change : changes) {
                EnvironmentChangeSet set = null;
                for (EnvironmentChangeSet s : sets) {
                    if (s.getFromDate().equals(change.getFromDate())) {
                        set = s;
                    }
                }
                if (set == null) {
                    set = new EnvironmentChangeSet();
                    set.setFromDate(change.getFromDate());
                    int at = 0;
                    while (at < sets.size() && sets.get(at).getFromDate().before(change.getFromDate())) {
                        at++;
                    }
                    sets.add(at, set);
                }
                set.setNbOfChanges(set.getNbOfChanges() + 1);
            }
            return sets;
        }
    }

    public List<EnvironmentChange> getChanges(EnvironmentChangeSet set) {
        synchronized (server) {
            List<EnvironmentChange> found = new ArrayList<EnvironmentChange>();
            for (EnvironmentChange change : changes) {
                if (change.getFromDate().equals(set.getFromDate())) {
                    found.add(change);
                }
            }
            return found;
        }
    }

    /**
     * Keeps a change: both ids, different, an aerodrome (4 letters) for a procedure, a from date;
     * it replaces the change of the same object and date.
     */
    public void saveChange(EnvironmentChange change) {
        synchronized (server) {
            if (change.getSubject() == null || RplRules.blank(change.getCurrentId())
                || RplRules.blank(change.getNewId())) {
                throw new IllegalArgumentException("The kind, current id and new id are needed");
            }
            if (change.getCurrentId().equals(change.getNewId())) {
                throw new IllegalArgumentException("The new id is the current id");
            }
            boolean procedure = change.getSubject() != EnvironmentObject.AIRCRAFTTYPE;
            if (procedure && (change.getAerodrome() == null || !change.getAerodrome().matches("[A-Z]{4}"))) {
                throw new IllegalArgumentException("A procedure change needs an aerodrome (4 letters)");
            }
            if (change.getFromDate() == null) {
                throw new IllegalArgumentException("The change has no from date");
            }
            for (Iterator<EnvironmentChange> it = changes.iterator(); it.hasNext();) {
                EnvironmentChange kept = it.next();
                if (kept.getSubject() == change.getSubject() && kept.getCurrentId().equals(change.getCurrentId())
                    && kept.getFromDate().equals(change.getFromDate())
                    && (!procedure || kept.getAerodrome().equals(change.getAerodrome()))) {
                    it.remove();
                }
            }
            changes.add(change);
            server.log("Environment change saved: " + change.getSubject() + " " + change.getCurrentId() + " -> "
                + change.getNewId());
        }
    }

    public void deleteChanges(List<EnvironmentChange> toDelete) {
        synchronized (server) {
            changes.removeAll(toDelete);
            server.log(toDelete.size() + " environment changes deleted");
        }
    }

    public void deleteChangeSets(List<EnvironmentChangeSet> sets) {
        synchronized (server) {
            for (EnvironmentChangeSet set : sets) {
                changes.removeAll(getChanges(set));
                server.log("Environment changes from " + set.getFromDate() + " deleted");
            }
        }
    }

    /**
     * Reprocesses the RPLs in force from the date (the changes from that date or before applied),
     * counting and logging each one's outcome.
     */
    public void start(DateTime date) {
        synchronized (server) {
            counters = new ReprocessingCounters();
            List<Rpl> inForce = new ArrayList<Rpl>();
            for (Rpl r : server.rpls()) {
                if (r.rfpd.getStatus() == RplRfpdStatus.PROCESSED) {
                    inForce.add(r);
                }
            }
            counters.setTotalInSystem(inForce.size());
            counters.setTotalToReprocess(inForce.size());
            for (Rpl r : inForce) {
                RplReprocessStatus status;
                String info;
                if (RplLineReader.parseDate(r.line.until).getTime() + DAY <= date.getTime()) {
                    status = RplReprocessStatus.INACTIVE;
                    info = "Not valid from " + date;
                } else {
                    List<String> applied = new ArrayList<String>();
                    RplLine line = apply(r.line, date, applied);
                    if (applied.isEmpty()) {
                        status = RplReprocessStatus.UNCHANGED;
                        info = "No change applies";
                        counters.setUnchanged(counters.getUnchanged() + 1);
                    } else if (!line.isReadable()) {
                        status = RplReprocessStatus.INVALID;
                        info = applied + ": " + line.problems.get(0).message;
                        r.rfpd.setStatus(RplRfpdStatus.INVALID);
                        counters.setInvalid(counters.getInvalid() + 1);
                    } else {
                        status = RplReprocessStatus.UPDATED;
                        info = applied.toString();
                        server.rewrite(r, line, "REPROCESSED", info);
                        counters.setUpdated(counters.getUpdated() + 1);
                    }
                }
                counters.setReprocessed(counters.getReprocessed() + 1);
                RplLogSummary summary = new RplLogSummary();
                summary.setKey(r.rfpd.getKey());
                summary.setStatus(status);
                RplLogDetail detail = new RplLogDetail();
                detail.setId(Integer.toString(nextLogId++));
                detail.setSummary(summary);
                detail.setCreationDate(DateHelper.createDateTime());
                detail.setAdditionalInfo(info);
                logs.add(detail);
                ReprocessorFeedBack feedback = new ReprocessorFeedBack();
                feedback.setDisplayableStatus(status + " " + RplRules.describe(r.rfpd.getKey()) + " " + info);
                feedbacks.add(feedback);
            }
            server.log("Reprocessing from " + date + ": " + counters.getUpdated() + " updated, "
                + counters.getUnchanged() + " unchanged, " + counters.getInvalid() + " invalid");
        }
    }

    public ReprocessingCounters getCounters() {
        synchronized (server) {
            return counters;
        }
    }

    /** @return the counters and the feedback not handed out yet */
    public ReprocessInfo getProgress() {
        synchronized (server) {
            ReprocessInfo info = new ReprocessInfo();
            info.setCounters(counters);
            info.setFeedbacks(feedbacks.toArray(new ReprocessorFeedBack[feedbacks.size()]));
            feedbacks.clear();
            return info;
        }
    }

    /** @return the log entries whose RPL matches the query's key and, when set, its status */
    public List<RplLogSummary> getLogs(RplLogSummary query, int maxHits) {
        synchronized (server) {
            List<RplLogSummary> found = new ArrayList<RplLogSummary>();
            for (RplLogDetail detail : logs) {
                if (maxHits > 0 && found.size() >= maxHits) {
                    break;
                }
                if (matches(query, detail.getSummary())) {
                    found.add(detail.getSummary());
                }
            }
            return found;
        }
    }

    public List<RplLogDetail> getLogDetails(List<RplLogSummary> summaries) {
        synchronized (server) {
            List<RplLogDetail> found = new ArrayList<RplLogDetail>();
            for (RplLogSummary summary : summaries) {
                for (RplLogDetail detail : logs) {
                    if (detail.getSummary() == summary) {
                        found.add(detail);
                    }
                }
            }
            return found;
        }
    }

    /** Writes the report of the log to a file served through FTP; @return the report files */
    public List<String> makeReport() {
        synchronized (server) {
            StringBuilder b = new StringBuilder("Reprocessing report ").append(DateHelper.createDateTime())
                .append("\n\n");
            for (RplLogDetail detail : logs) {
                b.append(detail.getId()).append(' ').append(detail.getCreationDate()).append(' ')
                    .append(detail.getSummary().getStatus()).append(' ')
                    .append(RplRules.describe(detail.getSummary().getKey())).append(' ')
                    .append(detail.getAdditionalInfo()).append('\n');
            }
            server.writeFile("reports", "reprocessing_" + System.currentTimeMillis() + ".txt", b.toString());
            List<String> files = new ArrayList<String>();
            String[] names = new File(server.folder(), "reports").list();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    files.add("reports/" + name);
                }
            }
            return files;
        }
    }

    private RplLine apply(RplLine line, DateTime date, List<String> applied) {
        String type = line.aircraftType;
        String[] route = line.route.split(" ");
        for (EnvironmentChange change : changes) {
            if (change.getFromDate().after(date)) {
                continue;
            }
            String id = change.getCurrentId();
            switch (change.getSubject()) {
            case AIRCRAFTTYPE:
                if (type.startsWith(id + "/")) {
                    type = change.getNewId() + type.substring(id.length());
                    applied.add("type " + id + " -> " + change.getNewId());
                }
                break;
            case DEPARTUREPROC:
            case ARRIVALPROC:
                String aerodrome = change.getSubject() == EnvironmentObject.DEPARTUREPROC ? line.adep : line.ades;
                if (aerodrome.equals(change.getAerodrome())) {
                    for (int i = 0; i < route.length; i++) {
                        if (route[i].equals(id)) {
                            route[i] = change.getNewId();
                            applied.add(change.getSubject() + " " + id + " -> " + change.getNewId());
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
        RplLine changed = RplLineReader.readLine(line.text);
        changed.aircraftType = type;
        changed.route = String.join(" ", route).trim();
        return RplLineReader.readLine(RplLineReader.write(changed));
    }

    private static boolean matches(RplLogSummary query, RplLogSummary summary) {
        if (query.getStatus() != null && query.getStatus() != summary.getStatus()) {
            return false;
        }
        if (query.getKey() == null) {
            return true;
        }
        Rpl probe = new Rpl();
        RplLine line = new RplLine();
        probe.line = line;
        line.aircraftId = summary.getKey().getAircraftId();
        line.adep = summary.getKey().getAdep();
        line.ades = summary.getKey().getAdes();
        line.eobt = summary.getKey().getEobt();
        line.from = summary.getKey().getFrom();
        line.until = summary.getKey().getUntil();
        selveria.cfmu.cua.domain.flight.rpl.DaySelection[] days = RplRules.days(summary.getKey().getDow());
        for (int i = 0; i < 7; i++) {
            line.days[i] = days[i] == selveria.cfmu.cua.domain.flight.rpl.DaySelection.ACTIVE;
        }
        Rfpd q = new Rfpd();
        q.setKey(query.getKey());
        return RplRules.matches(q, probe);
    }
}
