// Stand-in for the RPL and RCAT servers: submissions, repetitive flight plans and their work, in memory.
package selveria.cfmu.cua.server;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.flight.rpl.AoroWarning;
import selveria.cfmu.cua.domain.flight.rpl.AssociateResult;
import selveria.cfmu.cua.domain.flight.rpl.AssociateResultEntry;
import selveria.cfmu.cua.domain.flight.rpl.DaySelection;
import selveria.cfmu.cua.domain.flight.rpl.DaysOfTheWeek;
import selveria.cfmu.cua.domain.flight.rpl.IfpsAddresseeDelivery;
import selveria.cfmu.cua.domain.flight.rpl.ProcessInfo;
import selveria.cfmu.cua.domain.flight.rpl.Range;
import selveria.cfmu.cua.domain.flight.rpl.ReferStatus;
import selveria.cfmu.cua.domain.flight.rpl.RfpAddressees;
import selveria.cfmu.cua.domain.flight.rpl.RfpStatSrc;
import selveria.cfmu.cua.domain.flight.rpl.RfpSystemEvent;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RfpdHistoryInfo;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RfpdStat;
import selveria.cfmu.cua.domain.flight.rpl.RplAssociationStatus;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;
import selveria.cfmu.cua.domain.flight.rpl.RplIgnoredError;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;
import selveria.cfmu.cua.domain.flight.rpl.StatusDistribution;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionError;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionHistory;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionHistoryInfo;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSearchCriteria;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSource;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionType;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionPeriod;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogClassification;
import selveria.cfmu.cua.domain.flight.shared.ErrorCategory;
import selveria.cfmu.cua.domain.flight.shared.FlightError;
import selveria.cfmu.cua.domain.flight.shared.FlightErrorStatus;
import selveria.cfmu.cua.server.RplLineReader.Problem;
import selveria.cfmu.cua.server.RplLineReader.RplLine;

/**
 * The submissions and repetitive flight plans (RPLs) of one RPL or RCAT server. A submission is
 * text of RPL lines ({@link RplLineReader}): loading it reads the lines and keeps each problem as
 * an error of the submission; processing it makes, changes or closes RPLs line by line. Bulk
 * output and reprocessing are the parts {@link #bulk()} and {@link #reprocessor()}.
 */
public class RplServer extends FlightServer {

    /** A submission as the server keeps it. */
    static final class Submission {
        final SubmissionSummary summary = new SubmissionSummary();
        String fileName;
        String text = "";
        /** The text as last read, on whose lines the errors were found. */
        String readText = "";
        String additionalInfo = "";
        List<SubmissionError> errors = new ArrayList<SubmissionError>();
        final StatusDistribution distrib = new StatusDistribution();
        final List<SubmissionHistoryInfo> history = new ArrayList<SubmissionHistoryInfo>();
        /** What undoes each change that processing made, in the order made. */
        final List<Runnable> undo = new ArrayList<Runnable>();
        /** The outcome of each line that processing made no RPL of, by line number. */
        final Map<Integer, String> outcomes = new HashMap<Integer, String>();
        boolean referred;
        int referrals;
    }

    /** An RPL as the server keeps it. */
    static final class Rpl {
        Rfpd rfpd = new Rfpd();
        RplLine line;
        Submission origin;
        int originLine;
        RfpStatSrc source = RfpStatSrc.SUBMISSION;
        final List<RfpdHistoryInfo> history = new ArrayList<RfpdHistoryInfo>();
        final List<IfpsAddresseeDelivery> deliveries = new ArrayList<IfpsAddresseeDelivery>();
    }

    private final List<Submission> submissions = new ArrayList<Submission>();
    private final List<Rpl> rpls = new ArrayList<Rpl>();
    private final List<SuspensionMeasure> measures = new ArrayList<SuspensionMeasure>();
    private final List<AoroWarning> aoroWarnings = new ArrayList<AoroWarning>();
    private final List<RplIgnoredError> ignoredErrors = new ArrayList<RplIgnoredError>();
    private int nextSubmission = 1;
    private int lastMeasureId;

    private final RplBulkOutput bulk = new RplBulkOutput(this);
    private final RplReprocessor reprocessor = new RplReprocessor(this);

    RplServer(String name) {
        super(name);
        String seedText = seed().getProperty("rpl.submission." + name);
        if (seedText != null) {
            Submission s = newSubmission("seed.txt", seedText.replace("|", "\n"));
            read(s);
            process(s, false);
        }
    }

    public RplBulkOutput bulk() {
        return bulk;
    }

    public RplReprocessor reprocessor() {
        return reprocessor;
    }

    // ---------------------------------------------------------------------------------------------
    // Submission catalog
    // ---------------------------------------------------------------------------------------------

    /**
     * @return the submissions meeting the criteria (a blank AORO, a null status or ALL take
     *         every one; an AORO ending with '*' is a prefix), at most maxResultNumber when above 0
     */
    public synchronized List<SubmissionSummary> querySubmissions(SubmissionSearchCriteria criteria) {
        List<SubmissionSummary> found = new ArrayList<SubmissionSummary>();
        for (Submission s : submissions) {
            if (criteria.getSubmissionStatus() != null && s.summary.getStatus() != criteria.getSubmissionStatus()) {
                continue;
            }
            if (!RplRules.matches(criteria.getAoro(), s.summary.getAoro())) {
                continue;
            }
            ReferStatus refer = criteria.getReferStatus();
            if (refer == ReferStatus.TRUE && !s.referred || refer == ReferStatus.FALSE && s.referred) {
                continue;
            }
            Integer max = criteria.getMaxResultNumber();
            if (max != null && max.intValue() > 0 && found.size() >= max.intValue()) {
                break;
            }
            found.add(copy(s.summary));
        }
        return found;
    }

    /** Adds a new submission holding the text, CREATED (not read yet). */
    public synchronized SubmissionDetail addSubmission(String fileName, String text) {
        Submission s = newSubmission(fileName, text);
        log("Submission " + s.summary.getDoIdentification() + " added from " + fileName);
        return detail(s);
    }

    /** Appends the text to a submission that is neither locked nor processed; it is CREATED again. */
    public synchronized SubmissionSummary appendToSubmission(SubmissionKey key, String text) {
        Submission s = find(key);
        checkUnlocked(s);
        checkNotProcessed(s);
        s.text = (s.text + "\n" + text).trim();
        setStatus(s, SubmissionStatus.CREATED, "Text appended");
        log("Text appended to submission " + s.summary.getDoIdentification());
        return copy(s.summary);
    }

    /** Locks the submission for its editing; refused when it is locked already. */
    public synchronized SubmissionDetail lockSubmission(SubmissionKey key) {
        Submission s = find(key);
        checkUnlocked(s);
        s.summary.setIsLocked(true);
        log("Submission " + s.summary.getDoIdentification() + " locked");
        return detail(s);
    }

    public synchronized void unlockSubmission(SubmissionKey key) {
        Submission s = find(key);
        if (s.summary.getIsLocked()) {
            s.summary.setIsLocked(false);
            log("Submission " + s.summary.getDoIdentification() + " unlocked");
        }
    }

    /** Unlocks every locked submission; @return those unlocked */
    public synchronized List<SubmissionSummary> unlockInactiveSubmissions() {
        List<SubmissionSummary> unlocked = new ArrayList<SubmissionSummary>();
        for (Submission s : submissions) {
            if (s.summary.getIsLocked()) {
                s.summary.setIsLocked(false);
                unlocked.add(copy(s.summary));
                log("Submission " + s.summary.getDoIdentification() + " unlocked");
            }
        }
        return unlocked;
    }

    /** Deletes an unlocked submission; its RPLs stay. */
    public synchronized void deleteSubmission(SubmissionKey key) {
        Submission s = find(key);
        checkUnlocked(s);
        submissions.remove(s);
        log("Submission " + s.summary.getDoIdentification() + " deleted");
    }

    /**
     * Appends the text of one LOADED submission to another of the same format, type and AORO,
     * deletes the first and reads the result. @return the submission merged into
     */
    public synchronized SubmissionSummary mergeSubmissions(SubmissionKey fromKey, SubmissionKey toKey) {
        Submission from = find(fromKey);
        Submission to = find(toKey);
        checkUnlocked(from);
        checkUnlocked(to);
        if (from == to || from.summary.getStatus() != SubmissionStatus.LOADED
            || to.summary.getStatus() != SubmissionStatus.LOADED
            || !from.summary.getAoro().equals(to.summary.getAoro())) {
            throw new IllegalArgumentException("Only two LOADED submissions of the same AORO can be merged");
        }
        to.text = (to.text + "\n" + from.text).trim();
        submissions.remove(from);
        read(to);
        addHistory(to, "Merged with " + from.summary.getDoIdentification());
        log("Submission " + from.summary.getDoIdentification() + " merged into " + to.summary.getDoIdentification());
        return copy(to.summary);
    }

    public synchronized String getAdditionalInfo(SubmissionKey key) {
        return find(key).additionalInfo;
    }

    public synchronized void saveAdditionalInfo(SubmissionKey key, String info) {
        Submission s = find(key);
        s.additionalInfo = info == null ? "" : info;
        s.summary.setIsAdditionalInfo(s.additionalInfo.trim().length() > 0);
        log("Additional information of submission " + s.summary.getDoIdentification() + " saved");
    }

    /** @return the RPLs that the submission's processing made or changed */
    public synchronized List<Rfpd> getRplsOfSubmission(SubmissionKey key) {
        Submission s = find(key);
        List<Rfpd> found = new ArrayList<Rfpd>();
        for (Rpl r : rpls) {
            if (r.origin == s) {
                found.add(r.rfpd);
            }
        }
        return found;
    }

    public synchronized SubmissionHistory getSubmissionHistory(SubmissionKey key) {
        Submission s = find(key);
        SubmissionHistory history = new SubmissionHistory();
        history.setSource(s.summary.getSource());
        history.setDoId(s.summary.getDoIdentification());
        history.setInfos(s.history.toArray(new SubmissionHistoryInfo[s.history.size()]));
        return history;
    }

    public synchronized SubmissionDetail getSubmission(SubmissionKey key) {
        return detail(find(key));
    }

    // ---------------------------------------------------------------------------------------------
    // Submission editing and processing
    // ---------------------------------------------------------------------------------------------

    /** Keeps the text of a submission that is not processed yet; it is CREATED again when changed. */
    public synchronized SubmissionDetail saveText(SubmissionKey key, String text) {
        Submission s = find(key);
        if (!s.text.equals(text.trim())) {
            checkNotProcessed(s);
            s.text = text.trim();
            setStatus(s, SubmissionStatus.CREATED, "Text changed");
            log("Text of submission " + s.summary.getDoIdentification() + " changed");
        }
        return detail(s);
    }

    /** Keeps the text and reads it: each line or field not read becomes an error; LOADED. */
    public synchronized SubmissionDetail loadSubmission(SubmissionKey key, String text) {
        Submission s = find(key);
        checkNotProcessed(s);
        s.text = text.trim();
        read(s);
        log("Submission " + s.summary.getDoIdentification() + " loaded");
        return detail(s);
    }

    /**
     * Reads the submission (unless LOADED) and processes its RPL lines in order: a line with an error in
     * force makes nothing; with untilFirstError, processing stops there (PREPROCESSED, the rest
     * pending), else the submission ends PROCESSED. A PREPROCESSED submission goes on with its
     * pending lines.
     */
    public synchronized SubmissionDetail processSubmission(SubmissionKey key, boolean untilFirstError) {
        Submission s = find(key);
        if (s.summary.getStatus() != SubmissionStatus.PREPROCESSED) {
            checkNotProcessed(s);
            if (s.summary.getStatus() != SubmissionStatus.LOADED) {
                read(s);
            }
        }
        process(s, untilFirstError);
        log("Submission " + s.summary.getDoIdentification() + " processed");
        return detail(s);
    }

    public synchronized ProcessInfo getProgress(SubmissionKey key) {
        ProcessInfo info = new ProcessInfo();
        info.setDistrib(copy(find(key).distrib));
        return info;
    }

    /**
     * Ends a processing: with undo, what it made is undone (LOADED); else a PREPROCESSED submission
     * is closed as it stands (PROCESSED, its pending RPLs not made). @return the status
     */
    public synchronized SubmissionStatus stopProcessing(SubmissionKey key, boolean undo) {
        Submission s = find(key);
        if (undo) {
            undo(s);
        } else if (s.summary.getStatus() == SubmissionStatus.PREPROCESSED) {
            setStatus(s, SubmissionStatus.PROCESSED, "Processing stopped");
        }
        log("Processing of submission " + s.summary.getDoIdentification() + " stopped");
        return s.summary.getStatus();
    }

    /**
     * Takes the submission back one step: undoes what the processing made (RPLs made, changed or
     * closed; LOADED), or the loading of a LOADED one (CREATED).
     */
    public synchronized SubmissionDetail undoProcess(SubmissionKey key) {
        Submission s = find(key);
        boolean loaded = s.summary.getStatus() == SubmissionStatus.LOADED;
        if (loaded) {
            setStatus(s, SubmissionStatus.CREATED, "Loading undone");
        } else {
            undo(s);
        }
        log((loaded ? "Loading" : "Processing") + " of submission " + s.summary.getDoIdentification() + " undone");
        return detail(s);
    }

    /** Ignores the (ignorable) error, not ignored yet, where it is found, first in the locked submissions. */
    public synchronized void ignoreError(SubmissionError error) {
        for (int pass = 0; pass < 2; pass++) {
            for (Submission s : submissions) {
                if (s.summary.getIsLocked() == (pass == 0)) {
                    for (SubmissionError e : s.errors) {
                        if (e.equals(error) && e.getError().getStatus() != FlightErrorStatus.IGNORED) {
                            if (!e.getError().getIgnorable()) {
                                throw new IllegalArgumentException("This error cannot be ignored");
                            }
                            e.getError().setStatus(FlightErrorStatus.IGNORED);
                            RplIgnoredError ignored = new RplIgnoredError();
                            ignored.setMsg(s.summary.getDoIdentification() + " " + e.getDisplayableError());
                            ignored.setTime(DateHelper.createDateTime());
                            ignoredErrors.add(ignored);
                            log("Error ignored: " + ignored.getMsg());
                            return;
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("No such error: " + error.getDisplayableError());
    }

    /** @return the RPL lines of the submission that would make nothing: equal to an RPL in force */
    public synchronized List<RplMessage> getWillNotGenerate(SubmissionKey key) {
        Submission s = find(key);
        List<RplMessage> found = new ArrayList<RplMessage>();
        for (RplLine line : RplLineReader.read(s.text)) {
            if (line.isRpl && line.isReadable() && !line.cancel) {
                Rpl same = findRpl(RplRules.keyOf(line));
                if (same != null && RplLineReader.write(same.line).equals(RplLineReader.write(line))) {
                    found.add(message(line));
                }
            }
        }
        return found;
    }

    /** @return the RPL messages (ranges in the text) of the submission */
    public synchronized List<RplMessage> getRplMessages(SubmissionKey key, boolean pending, boolean invalid) {
        Submission s = find(key);
        List<RplMessage> found = new ArrayList<RplMessage>();
        for (RplLine line : RplLineReader.read(s.text)) {
            boolean made = madeFrom(s, line.lineNb) != null;
            if (invalid && !line.isReadable() || pending && line.isReadable() && !made) {
                found.add(message(line));
            }
        }
        return found;
    }

    /**
     * Moves the given lines out of an unprocessed submission into a new, related one. @return the
     * submission referred from, as it is left
     */
    public synchronized SubmissionDetail referSubmission(SubmissionKey key, String referredText) {
        Submission s = find(key);
        checkNotProcessed(s);
        List<String> referred = new ArrayList<String>();
        for (String line : referredText.split("\n")) {
            if (line.trim().length() > 0) {
                referred.add(line.trim());
            }
        }
        if (referred.isEmpty()) {
            throw new IllegalArgumentException("No RPL to refer");
        }
        StringBuilder kept = new StringBuilder();
        for (String line : s.text.split("\n")) {
            if (!referred.remove(line.trim())) {
                kept.append(line).append('\n');
            }
        }
        s.referrals++;
        Submission child = newSubmission(s.fileName, referredText.trim(),
            s.summary.getKey().getSubmId() + "." + s.referrals);
        child.referred = true;
        read(child);
        s.text = kept.toString().trim();
        read(s);
        addHistory(s, "RPLs referred to " + child.summary.getDoIdentification());
        log("Submission " + s.summary.getDoIdentification() + " referred to " + child.summary.getDoIdentification());
        return detail(s);
    }

    /** @return what is known of the RPL of the submission's line */
    public synchronized String getRplProperties(SubmissionKey key, int lineNb) {
        Submission s = find(key);
        RplLine line = lineAt(s, lineNb);
        StringBuilder b = new StringBuilder();
        b.append("Line: ").append(lineNb).append('\n');
        if (line.isRpl && line.aircraftId != null) {
            b.append("Aircraft Id: ").append(line.aircraftId).append('\n');
            b.append("Departure: ").append(line.adep).append(' ').append(line.eobt).append('\n');
            b.append("Destination: ").append(line.ades).append(" EET ").append(line.eet).append('\n');
            b.append("Validity: ").append(line.from).append(" - ").append(line.until).append('\n');
        }
        b.append("Status: ").append(statusOf(s, line)).append('\n');
        for (Problem p : line.problems) {
            b.append("Error: ").append(p.message).append('\n');
        }
        return b.toString();
    }

    /** @return the processing report of the submission: its counts, then each line's outcome */
    public synchronized String getProcessingReport(SubmissionKey key) {
        Submission s = find(key);
        StringBuilder b = new StringBuilder();
        b.append("Status: ").append(s.summary.getStatus()).append('\n');
        b.append("RPLs: ").append(s.summary.getNumberOfRpls()).append("  Valid: ").append(s.distrib.getNbValid())
            .append("  Invalid: ").append(s.distrib.getNbInvalid()).append("  Pending: ")
            .append(s.distrib.getNbPending()).append("  Unchanged: ").append(s.distrib.getNbUnchanged())
            .append("\n\n");
        for (RplLine line : RplLineReader.read(s.text)) {
            b.append(line.lineNb).append(": ").append(line.text.trim()).append("\n    ").append(statusOf(s, line))
                .append('\n');
            for (Problem p : line.problems) {
                b.append("    ").append(p.message).append('\n');
            }
        }
        return b.toString();
    }

    /** Writes the processing report to a file served by FTP; @return its name there */
    public synchronized String writeProcessingReport(SubmissionKey key) {
        Submission s = find(key);
        return writeFile("reports", "submission_" + s.summary.getKey().getSubmId() + ".txt", getProcessingReport(key));
    }

    /**
     * @return the RPL of the submission's line (first) and the RPLs in force that associate with
     *         it: same aircraft id, overlapping validity, a common day
     */
    public synchronized List<AssociateResult> getAssociations(SubmissionKey key, int lineNb) {
        Submission s = find(key);
        RplLine line = lineAt(s, lineNb);
        if (!line.isRpl || line.aircraftId == null || RplLineReader.parseDate(line.from) == null
            || RplLineReader.parseDate(line.until) == null) {
            throw new IllegalArgumentException("Line " + lineNb + " is not a readable RPL");
        }
        Rpl made = madeFrom(s, lineNb);
        Rfpd own = made != null ? made.rfpd : RplRules.rfpdOf(line, line.isReadable() ? RplRfpdStatus.PENDING
            : RplRfpdStatus.INVALID, s.summary.getAoro());
        List<AssociateResult> results = new ArrayList<AssociateResult>();
        AssociateResult corresponding = new AssociateResult();
        corresponding.setRfpd(own);
        corresponding.setSubmissionKey(s.summary.getKey());
        corresponding.setSubmissionInfo(s.summary.getDoIdentification());
        results.add(corresponding);
        List<RplRfpdStatus> associated = new ArrayList<RplRfpdStatus>();
        for (Rpl r : rpls) {
            if (r != made && r.line.aircraftId.equals(line.aircraftId) && RplRules.overlap(r.line, line)) {
                AssociateResult result = new AssociateResult();
                result.setRfpd(r.rfpd);
                result.setSubmissionKey(r.origin.summary.getKey());
                result.setSubmissionInfo(r.origin.summary.getDoIdentification());
                result.setRfpdStatus2AssocStatus(new AssociateResultEntry[0]);
                results.add(result);
                associated.add(r.rfpd.getStatus());
            }
        }
        AssociateResultEntry[] map = new AssociateResultEntry[RplRfpdStatus.values().length];
        for (int i = 0; i < map.length; i++) {
            map[i] = new AssociateResultEntry();
            map[i].setRplRfpdStatus(RplRfpdStatus.values()[i]);
            map[i].setRplAssociationStatus(associated.contains(RplRfpdStatus.values()[i])
                ? RplAssociationStatus.ASSOCIATED : RplAssociationStatus.NONE);
        }
        corresponding.setRfpdStatus2AssocStatus(map);
        return results;
    }

    /** @return the AORO warning in force for the AORO, null when none */
    public synchronized String getAoroWarning(String aoro) {
        for (AoroWarning w : aoroWarnings) {
            if (w.getAoroId().equals(aoro)) {
                return w.getMessage();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // RPLs
    // ---------------------------------------------------------------------------------------------

    /**
     * @return the RPLs matching the query (see {@link #RplRules.matches(Rfpd, Rpl)}), at most maxHits when
     *         above 0
     */
    public synchronized List<Rfpd> queryRpls(Rfpd query, int maxHits) {
        List<Rfpd> found = new ArrayList<Rfpd>();
        for (Rpl r : rpls) {
            if (maxHits > 0 && found.size() >= maxHits) {
                break;
            }
            if (RplRules.matches(query, r)) {
                found.add(r.rfpd);
            }
        }
        return found;
    }

    public synchronized int countRpls(Rfpd query) {
        return queryRpls(query, 0).size();
    }

    /** Closes the RPLs (status CLOSED). */
    public synchronized void closeRpls(List<Rfpd> toClose) {
        for (Rfpd rfpd : toClose) {
            Rpl r = find(rfpd);
            if (r.rfpd.getStatus() != RplRfpdStatus.CLOSED) {
                close(r, "Closed by the operator");
            }
        }
    }

    /** @return a new submission (CREATED, locked for its editing) holding the RPLs' lines */
    public synchronized SubmissionDetail createSubmission(List<Rfpd> from) {
        StringBuilder text = new StringBuilder();
        for (Rfpd rfpd : from) {
            text.append(RplLineReader.write(find(rfpd).line)).append('\n');
        }
        Submission s = newSubmission(null, text.toString());
        s.summary.setIsLocked(true);
        log("Submission " + s.summary.getDoIdentification() + " created from " + from.size() + " RPLs");
        return detail(s);
    }

    public synchronized SubmissionDetail getOriginatingSubmission(Rfpd rfpd) {
        Rpl r = find(rfpd);
        if (!submissions.contains(r.origin)) {
            throw new IllegalArgumentException("The submission of this RPL has been deleted");
        }
        return detail(r.origin);
    }

    public synchronized List<RfpAddressees> getAddresses(List<Rfpd> of) {
        List<RfpAddressees> found = new ArrayList<RfpAddressees>();
        for (Rfpd rfpd : of) {
            Rpl r = find(rfpd);
            RfpAddressees a = new RfpAddressees();
            a.setRfp(r.rfpd);
            a.setAddressees(r.deliveries.toArray(new IfpsAddresseeDelivery[r.deliveries.size()]));
            found.add(a);
        }
        return found;
    }

    public synchronized List<RfpSystemEvent> getEvents(List<Rfpd> of) {
        List<RfpSystemEvent> found = new ArrayList<RfpSystemEvent>();
        for (Rfpd rfpd : of) {
            Rpl r = find(rfpd);
            RfpSystemEvent e = new RfpSystemEvent();
            e.setRfpdKey(r.rfpd.getKey());
            String[] texts = new String[r.history.size()];
            for (int i = 0; i < texts.length; i++) {
                RfpdHistoryInfo h = r.history.get(i);
                texts[i] = h.getCreationTime() + " " + h.getEventType() + " " + h.getDetail();
            }
            e.setEventDescription(texts);
            found.add(e);
        }
        return found;
    }

    public synchronized List<RfpdHistoryInfo> getRplHistory(Rfpd rfpd) {
        return new ArrayList<RfpdHistoryInfo>(find(rfpd).history);
    }

    /** @return the flight plan data of the RPL of the key (in force, else the last closed), in the format */
    public synchronized String getFlightPlanData(RfpdKey key, RplFormat format) {
        Rpl r = findRpl(key);
        for (int i = rpls.size() - 1; r == null && i >= 0; i--) {
            r = rpls.get(i).rfpd.getKey().equals(key) ? rpls.get(i) : null;
        }
        if (r == null) {
            throw new IllegalArgumentException("No RPL " + key.getAircraftId() + " " + key.getAdep() + " "
                + key.getAdes());
        }
        return RplRules.flightPlanData(r.line, format);
    }

    public synchronized List<RfpdStat> getStatistics(Rfpd query, int maxHits) {
        List<RfpdStat> found = new ArrayList<RfpdStat>();
        for (Rfpd rfpd : queryRpls(query, maxHits)) {
            Rpl r = find(rfpd);
            RfpdStat stat = new RfpdStat();
            stat.setKey(r.rfpd.getKey());
            stat.setAoa(r.rfpd.getAircraftOperator());
            stat.setAoro(r.rfpd.getAoro());
            stat.setSource(r.source);
            stat.setStatus(r.rfpd.getStatus());
            stat.setTime(r.history.get(r.history.size() - 1).getCreationTime());
            found.add(stat);
        }
        return found;
    }

    /**
     * Writes the RPLs of the query to a file served by FTP, as RPL lines (asFile) or as the text
     * of a submission (a header line then the lines). @return its name there
     */
    public synchronized String saveRpls(Rfpd query, int maxHits, boolean asFile) {
        StringBuilder text = new StringBuilder();
        List<Rfpd> found = queryRpls(query, maxHits);
        if (!asFile) {
            text.append("// RPL submission, ").append(found.size()).append(" RPLs\n");
        }
        for (Rfpd rfpd : found) {
            text.append(RplLineReader.write(find(rfpd).line)).append('\n');
        }
        return writeFile("rpls", (asFile ? "rpls_" : "submission_") + System.currentTimeMillis() + ".txt",
            text.toString());
    }

    // ---------------------------------------------------------------------------------------------
    // Suspension measures
    // ---------------------------------------------------------------------------------------------

    public synchronized List<SuspensionMeasure> getSuspensionMeasures() {
        List<SuspensionMeasure> found = new ArrayList<SuspensionMeasure>();
        for (SuspensionMeasure m : measures) {
            found.add(withPast(m));
        }
        return found;
    }

    /** @return a new measure, not kept yet: a key selecting nothing in particular, no period */
    public SuspensionMeasure newSuspensionMeasure() {
        SuspensionMeasure m = new SuspensionMeasure();
        RfpdKey key = new RfpdKey();
        key.setAircraftId("");
        key.setAdep("");
        key.setAdes("");
        key.setEobt("");
        key.setFrom("");
        key.setUntil("");
        DaysOfTheWeek dow = new DaysOfTheWeek();
        dow.setMondaySelection(DaySelection.IGNORED);
        dow.setTuesdaySelection(DaySelection.IGNORED);
        dow.setWednesdaySelection(DaySelection.IGNORED);
        dow.setThursdaySelection(DaySelection.IGNORED);
        dow.setFridaySelection(DaySelection.IGNORED);
        dow.setSaturdaySelection(DaySelection.IGNORED);
        dow.setSundaySelection(DaySelection.IGNORED);
        key.setDow(dow);
        m.setKey(key);
        m.setPeriods(new SuspensionPeriod[0]);
        return m;
    }

    /**
     * @return the RPLs in force that the measure suspends: they match its key and operate on a
     *         day within one of its periods and their validity
     */
    public synchronized List<Rfpd> getRplsAffectedBy(SuspensionMeasure measure) {
        Rfpd query = new Rfpd();
        query.setKey(measure.getKey());
        List<Rfpd> found = new ArrayList<Rfpd>();
        for (Rpl r : rpls) {
            if (r.rfpd.getStatus() != RplRfpdStatus.CLOSED && RplRules.matches(query, r) && RplRules.suspends(measure, r)) {
                found.add(r.rfpd);
            }
        }
        return found;
    }

    /** @return the measures that suspend one of the RPLs */
    public synchronized List<SuspensionMeasure> getSuspensionsOf(List<Rfpd> of) {
        List<SuspensionMeasure> found = new ArrayList<SuspensionMeasure>();
        for (SuspensionMeasure m : measures) {
            List<Rfpd> affected = getRplsAffectedBy(m);
            for (Rfpd rfpd : of) {
                if (affected.contains(find(rfpd).rfpd)) {
                    found.add(withPast(m));
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Checks a measure: a key, periods each ending after it starts and not overlapping, and no
     * other kept measure with the same key. @return how many RPLs it suspends
     */
    public synchronized String checkSuspension(SuspensionMeasure measure, boolean existing) {
        if (measure.getKey() == null) {
            throw new IllegalArgumentException("The suspension has no valid key");
        }
        SuspensionPeriod[] periods = measure.getPeriods();
        if (periods == null || periods.length == 0) {
            throw new IllegalArgumentException("The suspension has no period");
        }
        for (int i = 0; i < periods.length; i++) {
            Period p = periods[i].getPeriod();
            if (!p.getEnd().after(p.getStart())) {
                throw new IllegalArgumentException("Period " + (i + 1) + " ends before it starts");
            }
            for (int j = 0; j < i; j++) {
                Period o = periods[j].getPeriod();
                if (p.getStart().before(o.getEnd()) && o.getStart().before(p.getEnd())) {
                    throw new IllegalArgumentException("Periods " + (j + 1) + " and " + (i + 1) + " overlap");
                }
            }
        }
        SuspensionMeasure same = findMeasure(measure.getKey());
        if (same != null && (!existing || same.getId() != measure.getId())) {
            throw new IllegalArgumentException("A suspension measure with this key exists already");
        }
        return getRplsAffectedBy(measure).size() + " RPLs suspended";
    }

    /**
     * Keeps a checked measure, replacing the kept one of the same id (whatever its key) when
     * existing; a new one gets its id.
     */
    public synchronized String saveSuspension(SuspensionMeasure measure, boolean existing) {
        String check = checkSuspension(measure, existing);
        SuspensionMeasure kept = findMeasure(measure.getKey());
        for (SuspensionMeasure m : measures) {
            if (existing && m.getId() == measure.getId()) {
                kept = m;
            }
        }
        measures.remove(kept);
        measure.setId(kept != null ? kept.getId() : ++lastMeasureId);
        measures.add(measure.copy());
        log("Suspension measure saved: " + RplRules.describe(measure.getKey()) + ", " + check);
        return check;
    }

    public synchronized void deleteSuspensions(List<SuspensionMeasure> toDelete) {
        for (SuspensionMeasure m : toDelete) {
            if (measures.removeIf(kept -> kept.getId() == m.getId())) {
                log("Suspension measure deleted: " + RplRules.describe(m.getKey()));
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // AORO warnings, ignored errors
    // ---------------------------------------------------------------------------------------------

    public synchronized List<AoroWarning> getAoroWarnings() {
        return new ArrayList<AoroWarning>(aoroWarnings);
    }

    public synchronized void createAoroWarning(AoroWarning warning) {
        if (warning.getAoroId() == null || warning.getAoroId().length() == 0) {
            throw new IllegalArgumentException("The AORO is missing");
        }
        if (getAoroWarning(warning.getAoroId()) != null) {
            throw new IllegalArgumentException("A warning exists already for " + warning.getAoroId());
        }
        AoroWarning kept = new AoroWarning();
        kept.setAoroId(warning.getAoroId());
        kept.setMessage(warning.getMessage());
        kept.setOperatorName(operator());
        kept.setCreationDateTime(DateHelper.createDateTime());
        aoroWarnings.add(kept);
        log("AORO warning created for " + kept.getAoroId());
    }

    public synchronized void updateAoroWarnings(List<AoroWarning> toUpdate, String message) {
        for (AoroWarning w : toUpdate) {
            for (AoroWarning kept : aoroWarnings) {
                if (kept.getAoroId().equals(w.getAoroId())) {
                    kept.setMessage(message);
                    kept.setOperatorName(operator());
                    kept.setCreationDateTime(DateHelper.createDateTime());
                    log("AORO warning updated for " + kept.getAoroId());
                }
            }
        }
    }

    public synchronized void deleteAoroWarnings(List<AoroWarning> toDelete) {
        for (AoroWarning w : toDelete) {
            for (Iterator<AoroWarning> it = aoroWarnings.iterator(); it.hasNext();) {
                if (it.next().getAoroId().equals(w.getAoroId())) {
                    it.remove();
                    log("AORO warning deleted for " + w.getAoroId());
                }
            }
        }
    }

    public synchronized List<RplIgnoredError> getIgnoredErrors() {
        return new ArrayList<RplIgnoredError>(ignoredErrors);
    }

    public synchronized void deleteIgnoredErrors(List<RplIgnoredError> toDelete) {
        ignoredErrors.removeAll(toDelete);
        log(toDelete.size() + " ignored errors deleted");
    }

    // ---------------------------------------------------------------------------------------------
    // Shared with the bulk output and reprocessor parts
    // ---------------------------------------------------------------------------------------------

    List<Rpl> rpls() {
        return rpls;
    }

    void log(String text) {
        log(ActivityLogClassification.RPL, getName() + ": " + text);
    }

    String operator() {
        return signedInOperator();
    }

    /** Changes the RPL's line (new type or route), keeping the change in its history. */
    void rewrite(Rpl r, RplLine line, String event, String detail) {
        r.line = line;
        r.rfpd.setMaxRfl(line.level);
        r.source = RfpStatSrc.REPROCESSOR;
        addHistory(r, event, detail);
    }

    /** The folder of the files that the server writes (served through FTP). */
    File folder() {
        return getDirectory();
    }

    /** Writes a file in the sub-folder of {@link #folder()}; @return its name from that folder */
    String writeFile(String subFolder, String name, String text) {
        new File(folder(), subFolder).mkdirs();
        putFile(subFolder + "/" + name, text);
        return subFolder + "/" + name;
    }

    // ---------------------------------------------------------------------------------------------
    // Reading and processing
    // ---------------------------------------------------------------------------------------------

    private Submission newSubmission(String fileName, String text) {
        return newSubmission(fileName, text, Integer.toString(nextSubmission++));
    }

    private Submission newSubmission(String fileName, String text, String submId) {
        Submission s = new Submission();
        SubmissionKey key = new SubmissionKey();
        key.setSubmId(submId);
        s.summary.setKey(key);
        s.summary.setDoIdentification(getName() + "-" + submId);
        s.summary.setLoadTimeStamp(DateHelper.createDateTime());
        s.summary.setSource(SubmissionSource.OPERATOR);
        s.summary.setRplFormat(RplFormat.IFPS);
        s.summary.setType(SubmissionType.STANDARD);
        s.summary.setAoro("");
        s.fileName = fileName;
        s.text = text.trim();
        submissions.add(s);
        setStatus(s, SubmissionStatus.CREATED, fileName != null ? "From " + fileName : "Created");
        return s;
    }

    /** Reads the text: errors, number of RPLs, AORO (operator of the first RPL + "RPLO"); LOADED. */
    private void read(Submission s) {
        s.outcomes.clear();
        List<SubmissionError> previous = s.errors;
        String[] before = s.readText.split("\n");
        s.readText = s.text;
        s.errors = new ArrayList<SubmissionError>();
        int count = 0;
        String aoro = null;
        for (RplLine line : RplLineReader.read(s.text)) {
            if (line.isRpl) {
                count++;
                if (aoro == null && line.aircraftId != null && line.aircraftId.length() >= 3) {
                    aoro = line.aircraftId.substring(0, 3) + "RPLO";
                }
            }
            for (Problem p : line.problems) {
                SubmissionError e = new SubmissionError();
                e.setError(new FlightError(p.message, ErrorCategory.SYNTAX, line.lineNb, p.column, p.ignorable));
                e.setDisplayableError("Line " + line.lineNb + ": " + p.message);
                Range range = new Range();
                range.setStart(line.lineNb);
                range.setEnd(line.lineNb);
                e.setRange(range);
                for (SubmissionError old : previous) {
                    String oldText = before[old.getError().getErrorPosition().getLocation().getLine() - 1];
                    if (old.getError().getMessage().equals(p.message) && oldText.trim().equals(line.text.trim())) {
                        e.getError().setStatus(old.getError().getStatus());
                    }
                }
                s.errors.add(e);
            }
        }
        s.summary.setNumberOfRpls(count);
        if (aoro != null) {
            s.summary.setAoro(aoro);
        }
        StatusDistribution d = s.distrib;
        d.setNbValid(0);
        d.setNbInvalid(0);
        d.setNbUnchanged(0);
        d.setNbPending(count);
        d.setPercent(0);
        setStatus(s, SubmissionStatus.LOADED, count + " RPLs, " + s.errors.size() + " errors");
    }

    private void process(Submission s, boolean untilFirstError) {
        s.summary.setStatus(SubmissionStatus.PREPROCESSED);
        List<RplLine> lines = new ArrayList<RplLine>();
        for (RplLine line : RplLineReader.read(s.text)) {
            if (line.isRpl) {
                lines.add(line);
            }
        }
        StatusDistribution d = s.distrib;
        int done = lines.size() - d.getNbPending();
        boolean stopped = false;
        for (RplLine line : lines.subList(done, lines.size())) {
            if (!readable(s, line)) {
                d.setNbInvalid(d.getNbInvalid() + 1);
                s.outcomes.put(line.lineNb, "INVALID");
                if (untilFirstError) {
                    done++;
                    stopped = true;
                    d.setNbPending(lines.size() - done);
                    break;
                }
            } else if (line.cancel) {
                Rpl r = findRpl(RplRules.keyOf(line));
                if (r == null) {
                    d.setNbInvalid(d.getNbInvalid() + 1);
                    s.outcomes.put(line.lineNb, "INVALID");
                } else {
                    close(r, "Closed by " + s.summary.getDoIdentification());
                    s.outcomes.put(line.lineNb, "CLOSED");
                    final Rpl closed = r;
                    s.undo.add(() -> {
                        closed.rfpd.setStatus(RplRfpdStatus.PROCESSED);
                        closed.rfpd.setArchiveTime(null);
                        addHistory(closed, "UNDONE", "close by " + s.summary.getDoIdentification());
                    });
                    d.setNbValid(d.getNbValid() + 1);
                }
            } else {
                apply(s, line);
            }
            done++;
            d.setNbPending(lines.size() - done);
        }
        d.setPercent(lines.isEmpty() ? 100 : done * 100 / lines.size());
        setStatus(s, stopped ? SubmissionStatus.PREPROCESSED : SubmissionStatus.PROCESSED,
            d.getNbValid() + " valid, " + d.getNbInvalid() + " invalid, " + d.getNbUnchanged() + " unchanged");
    }

    /**
     * @return the status that processing gave the line: that of the RPL it made, else its outcome
     *         (INVALID, UNCHANGED, or CLOSED for an RPL it closed), else PENDING or INVALID
     */
    private String statusOf(Submission s, RplLine line) {
        Rpl made = madeFrom(s, line.lineNb);
        String outcome = s.outcomes.get(line.lineNb);
        return made != null ? made.rfpd.getStatus().toString() : outcome != null ? outcome
            : readable(s, line) ? RplRfpdStatus.PENDING.toString() : RplRfpdStatus.INVALID.toString();
    }

    /** A line is made when its errors in force (not ignored) are none. */
    private static boolean readable(Submission s, RplLine line) {
        for (SubmissionError e : s.errors) {
            if (e.getRange().getStart() == line.lineNb && e.getError().getStatus() == FlightErrorStatus.ACTIVE) {
                return false;
            }
        }
        return line.aircraftId != null && line.adep != null && line.ades != null && line.speed != null;
    }

    /** Makes the RPL of the line, or changes the one of the same key; equal lines change nothing. */
    private void apply(Submission s, RplLine line) {
        final Rpl same = findRpl(RplRules.keyOf(line));
        StatusDistribution d = s.distrib;
        if (same != null && RplLineReader.write(same.line).equals(RplLineReader.write(line))) {
            d.setNbUnchanged(d.getNbUnchanged() + 1);
            s.outcomes.put(line.lineNb, "UNCHANGED");
            return;
        }
        if (same != null) {
            final RplLine oldLine = same.line;
            final Submission oldOrigin = same.origin;
            final int oldOriginLine = same.originLine;
            setLine(same, line, s, line.lineNb);
            same.source = RfpStatSrc.SUBMISSION;
            addHistory(same, "UPDATED", "by " + s.summary.getDoIdentification());
            s.undo.add(() -> {
                setLine(same, oldLine, oldOrigin, oldOriginLine);
                addHistory(same, "UNDONE", "update by " + s.summary.getDoIdentification());
            });
        } else {
            final Rpl r = new Rpl();
            r.line = line;
            r.origin = s;
            r.originLine = line.lineNb;
            r.rfpd = RplRules.rfpdOf(line, RplRfpdStatus.PROCESSED, s.summary.getAoro());
            DateTime now = DateHelper.createDateTime();
            for (String office : new String[] { line.adep + "ZPZX", line.ades + "ZPZX" }) {
                IfpsAddresseeDelivery delivery = new IfpsAddresseeDelivery();
                delivery.setAddressee(office);
                delivery.setDate(now);
                r.deliveries.add(delivery);
            }
            addHistory(r, "CREATED", "by " + s.summary.getDoIdentification());
            rpls.add(r);
            s.undo.add(() -> rpls.remove(r));
        }
        d.setNbValid(d.getNbValid() + 1);
    }

    /** Gives the RPL the line (line originLine of the submission origin), with its level, duration and length. */
    private static void setLine(Rpl r, RplLine line, Submission origin, int originLine) {
        r.line = line;
        r.origin = origin;
        r.originLine = originLine;
        r.rfpd.setMaxRfl(line.level);
        r.rfpd.setDuration(RplRules.duration(line.eet));
        r.rfpd.setLength(RplRules.length(line));
    }

    private void undo(Submission s) {
        if (s.summary.getStatus() != SubmissionStatus.PREPROCESSED
            && s.summary.getStatus() != SubmissionStatus.PROCESSED) {
            throw new IllegalArgumentException("Submission " + s.summary.getDoIdentification() + " is not processed");
        }
        for (int i = s.undo.size() - 1; i >= 0; i--) {
            s.undo.get(i).run();
        }
        s.undo.clear();
        read(s);
        addHistory(s, "Processing undone");
    }

    private void close(Rpl r, String detail) {
        r.rfpd.setStatus(RplRfpdStatus.CLOSED);
        r.rfpd.setArchiveTime(DateHelper.createDateTime());
        addHistory(r, "CLOSED", detail);
        log("RPL " + RplRules.describe(r.rfpd.getKey()) + " closed");
    }

    // ---------------------------------------------------------------------------------------------
    // Finding and copying
    // ---------------------------------------------------------------------------------------------

    private Submission find(SubmissionKey key) {
        for (Submission s : submissions) {
            if (s.summary.getKey().equals(key)) {
                return s;
            }
        }
        throw new IllegalArgumentException("No submission " + (key == null ? null : key.getSubmId()));
    }

    /** @return the kept RPL of the Rfpd (the same object, or the one of an equal key) */
    private Rpl find(Rfpd rfpd) {
        for (Rpl r : rpls) {
            if (r.rfpd == rfpd) {
                return r;
            }
        }
        for (Rpl r : rpls) {
            if (r.rfpd.getKey().equals(rfpd.getKey())) {
                return r;
            }
        }
        throw new IllegalArgumentException("No RPL " + RplRules.describe(rfpd.getKey()));
    }

    /** @return the RPL in force (not closed) of the key */
    private Rpl findRpl(RfpdKey key) {
        for (Rpl r : rpls) {
            if (r.rfpd.getStatus() != RplRfpdStatus.CLOSED && r.rfpd.getKey().equals(key)) {
                return r;
            }
        }
        return null;
    }

    private Rpl madeFrom(Submission s, int lineNb) {
        for (Rpl r : rpls) {
            if (r.origin == s && r.originLine == lineNb) {
                return r;
            }
        }
        return null;
    }

    private static RplLine lineAt(Submission s, int lineNb) {
        for (RplLine line : RplLineReader.read(s.text)) {
            if (line.lineNb == lineNb) {
                return line;
            }
        }
        throw new IllegalArgumentException("No RPL on line " + lineNb + " of " + s.summary.getDoIdentification());
    }

    private SuspensionMeasure findMeasure(RfpdKey key) {
        for (SuspensionMeasure m : measures) {
            if (m.getKey().equals(key)) {
                return m;
            }
        }
        return null;
    }

    private static SuspensionMeasure withPast(SuspensionMeasure m) {
        SuspensionMeasure copy = m.copy();
        for (SuspensionPeriod p : copy.getPeriods()) {
            p.setIsInThePast(p.getPeriod().getEnd().getTime() < System.currentTimeMillis());
        }
        return copy;
    }

    private static RplMessage message(RplLine line) {
        RplMessage m = new RplMessage();
        m.setIsARpl(line.isRpl);
        Range range = new Range();
        range.setStart(line.start);
        range.setEnd(line.end);
        m.setRange(range);
        return m;
    }

    private static void checkUnlocked(Submission s) {
        if (s.summary.getIsLocked()) {
            throw new IllegalArgumentException("Submission " + s.summary.getDoIdentification() + " is locked");
        }
    }

    private static void checkNotProcessed(Submission s) {
        if (s.summary.getStatus() == SubmissionStatus.PREPROCESSED
            || s.summary.getStatus() == SubmissionStatus.PROCESSED) {
            throw new IllegalArgumentException("Submission " + s.summary.getDoIdentification() + " is processed");
        }
    }

    private void setStatus(Submission s, SubmissionStatus status, String detail) {
        s.summary.setStatus(status);
        s.summary.setModificationTimeStamp(DateHelper.createDateTime());
        addHistory(s, detail);
    }

    private void addHistory(Submission s, String detail) {
        SubmissionHistoryInfo info = new SubmissionHistoryInfo();
        info.setStatus(s.summary.getStatus());
        info.setCreationTime(DateHelper.createDateTime());
        info.setOperator(operator());
        info.setNbRpls(s.summary.getNumberOfRpls());
        info.setNbErrors(s.errors.size());
        info.setDetail(detail);
        s.history.add(info);
    }

    private void addHistory(Rpl r, String event, String detail) {
        RfpdHistoryInfo info = new RfpdHistoryInfo();
        info.setEventType(event);
        info.setOperator(operator());
        info.setCreationTime(DateHelper.createDateTime());
        info.setDetail(detail + "\n" + RplLineReader.write(r.line));
        r.history.add(info);
    }

    private SubmissionDetail detail(Submission s) {
        SubmissionDetail d = new SubmissionDetail();
        d.setSummary(copy(s.summary));
        d.setFileName(s.fileName);
        d.setSubmissionText(s.text);
        SubmissionError[] errors = new SubmissionError[s.errors.size()];
        for (int i = 0; i < errors.length; i++) {
            SubmissionError e = s.errors.get(i);
            SubmissionError c = new SubmissionError();
            FlightError fe = e.getError();
            FlightError fc = new FlightError(fe.getMessage(), fe.getSemantic().getCategory(),
                fe.getErrorPosition().getLocation().getLine(), fe.getErrorPosition().getLocation().getColumn(),
                fe.getIgnorable());
            fc.setStatus(fe.getStatus());
            c.setError(fc);
            c.setDisplayableError(e.getDisplayableError());
            c.setRange(e.getRange());
            errors[i] = c;
        }
        d.setErrors(errors);
        d.setStatusDistrib(copy(s.distrib));
        return d;
    }

    private static SubmissionSummary copy(SubmissionSummary summary) {
        SubmissionDetail holder = new SubmissionDetail();
        holder.setSummary(summary);
        return holder.copy().getSummary();
    }

    private static StatusDistribution copy(StatusDistribution d) {
        SubmissionDetail holder = new SubmissionDetail();
        holder.setStatusDistrib(d);
        return holder.copy().getStatusDistrib();
    }

}
