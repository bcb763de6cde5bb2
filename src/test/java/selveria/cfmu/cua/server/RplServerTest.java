/*
 * Tests drive RplServer from outside: each test builds its own server for "RCAT", feeds RPL text
 * through addSubmission, loadSubmission and processSubmission, then checks statuses, errors,
 * queries, histories, suspension measures and bulk output. The helpers shorten that path.
 * processed runs the three calls in order, query builds a filter Rfpd, ids turns a result list
 * into its aircraft ids in order, and written reads back the file a bulk generation produced.
 * Tests share no mutable state, only the constant texts, so each one can run alone.
 */
package selveria.cfmu.cua.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.flight.rpl.BulkExecutedRun;
import selveria.cfmu.cua.domain.flight.rpl.BulkGenerationParameters;
import selveria.cfmu.cua.domain.flight.rpl.BulkGenerationResult;
import selveria.cfmu.cua.domain.flight.rpl.BulkOutputFormat;
import selveria.cfmu.cua.domain.flight.rpl.BulkRO;
import selveria.cfmu.cua.domain.flight.rpl.BulkRunType;
import selveria.cfmu.cua.domain.flight.rpl.DaySelection;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RfpdHistoryInfo;
import selveria.cfmu.cua.domain.flight.rpl.RfpdKey;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionKey;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionPeriod;

/**
 * The rules the RPL jobs rest on, in the RPL server stand-in: reading submissions, querying RPLs by
 * days and period, suspension measures, bulk output.
 */
public class RplServerTest {

    /** Monday to Friday in 2024, weekends in 2024, Mondays in 2025. */
    private static final String THREE_RPLS = "+ 240101 241231 1234500 WEEK1   B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100\n"
        + "+ 240101 241231 0000067 WKND1   B738/M EGLL1000 N0450F350 DCT BPK DCT EHAM0100\n"
        + "+ 250101 251231 1000000 MON25   A320/M LFPG0715 N0440F360 DCT LUREN DCT LSZH0050";

    /**
     * Runs one text through the whole life cycle. addSubmission gives the key, loadSubmission
     * reads the same text into lines, and processSubmission with false goes through every line, so
     * tests get a PROCESSED submission. Passing true ends it PREPROCESSED instead, as other tests
     * show.
     */
    private static SubmissionDetail processed(RplServer server, String text) {
        SubmissionDetail added = server.addSubmission("test.txt", text);
        server.loadSubmission(added.getSummary().getKey(), text);
        return server.processSubmission(added.getSummary().getKey(), false);
    }

    /**
     * Builds a filter Rfpd for queryRpls from an aircraft id, a from and an until date and the day
     * selections.
     */
    private static Rfpd query(String aircraftId, String from, String until, DaySelection... days) {
        // The key comes from a new suspension measure of a throwaway server, so every field not
        // set below keeps what such a key starts with.
        RfpdKey key = new RplServer("RCAT").newSuspensionMeasure().getKey();
        key.setAircraftId(aircraftId);
        key.setFrom(from);
        key.setUntil(until);
        // Only days[0] and days[5] are read, as the Monday and Saturday selections. In query("",
        // "", "", I, I, I, I, I, A, I), index 5 is A, so Saturday is active and Monday ignored.
        key.getDow().setMondaySelection(days[0]);
        key.getDow().setSaturdaySelection(days[5]);
        Rfpd query = new Rfpd();
        query.setKey(key);
        return query;
    }

    /**
     * Keeps the order queryRpls returned, so tests can compare against ordered lists.
     */
    private static List<String> ids(List<Rfpd> rpls) {
        String[] ids = new String[rpls.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = rpls.get(i).getKey().getAircraftId();
        }
        return Arrays.asList(ids);
    }

    /**
     * Short aliases, so the seven day selections of a query call read as a row of columns.
     */
    private static final DaySelection I = DaySelection.IGNORED;
    private static final DaySelection A = DaySelection.ACTIVE;

    @Test
    public void goodSubmissionIsReadAndMakesItsRpls() {
        RplServer server = new RplServer("RCAT");
        SubmissionDetail added = server.addSubmission("good.txt", THREE_RPLS);
        // The same text goes to addSubmission and loadSubmission. Loading parses it into three
        // RPLs with no errors.
        SubmissionDetail loaded = server.loadSubmission(added.getSummary().getKey(), THREE_RPLS);
        assertEquals(SubmissionStatus.LOADED, loaded.getSummary().getStatus());
        assertEquals(0, loaded.getErrors().length);
        assertEquals(3, loaded.getSummary().getNumberOfRpls());

        SubmissionDetail done = server.processSubmission(added.getSummary().getKey(), false);
        assertEquals(SubmissionStatus.PROCESSED, done.getSummary().getStatus());
        assertEquals(3, done.getStatusDistrib().getNbValid());
        // Each step of the life cycle adds one history info, giving three entries here.
        assertEquals("created, loaded once, processed", 3, server.getSubmissionHistory(added.getSummary().getKey()).getInfos().length);
        // An empty Rfpd filters nothing, so all three RPLs come back in the order of their lines.
        assertEquals(Arrays.asList("WEEK1", "WKND1", "MON25"), ids(server.queryRpls(new Rfpd(), 0)));
        // The delta is 0, so the first RPL's length must be exactly 450.
        assertEquals(450, server.queryRpls(new Rfpd(), 0).get(0).getLength(), 0);
    }

    /** Two good lines around one with an ignorable error (no route). */
    private static final String NO_ROUTE = "+ 240101 241231 1234500 GOOD1   B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100\n"
        + "+ 240101 241231 1234500 DIRECT  B738/M EGLL0900 N0450F350 EHAM0100\n"
        + "+ 240101 241231 1234500 GOOD2   B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100";

    @Test
    public void processCompletelyGoesOnWithThePendingLinesOfAPreprocessedSubmission() {
        RplServer server = new RplServer("RCAT");
        SubmissionKey key = server.addSubmission("t.txt", NO_ROUTE).getSummary().getKey();
        server.loadSubmission(key, NO_ROUTE);
        // With true, processing stops at the DIRECT line, which has no route, and the submission
        // stays PREPROCESSED.
        assertEquals(SubmissionStatus.PREPROCESSED, server.processSubmission(key, true).getSummary().getStatus());
        // The same text is saved back before the complete run. That run then leaves no line
        // pending.
        server.saveText(key, NO_ROUTE);
        SubmissionDetail done = server.processSubmission(key, false);
        assertEquals(SubmissionStatus.PROCESSED, done.getSummary().getStatus());
        assertEquals(0, done.getStatusDistrib().getNbPending());
        // The DIRECT line gives no RPL, even though its error was never ignored.
        assertEquals(Arrays.asList("GOOD1", "GOOD2"), ids(server.queryRpls(new Rfpd(), 0)));
    }

    @Test
    public void undoProcessTakesALoadedSubmissionBackToCreated() {
        RplServer server = new RplServer("RCAT");
        SubmissionKey key = server.addSubmission("t.txt", THREE_RPLS).getSummary().getKey();
        server.loadSubmission(key, THREE_RPLS);
        // undoProcess also works on a submission that is only loaded, not processed.
        assertEquals(SubmissionStatus.CREATED, server.undoProcess(key).getSummary().getStatus());
    }

    @Test
    public void undoingALineThatClosedAnRplShowsInItsHistory() {
        RplServer server = new RplServer("RCAT");
        processed(server, THREE_RPLS);
        // Turns WEEK1's line into a closing one. substring(2, first newline) drops the leading "+
        // " from "+ 240101 241231 1234500 WEEK1 ...", and "- " is put in its place.
        SubmissionKey key = processed(server, "- " + THREE_RPLS.substring(2, THREE_RPLS.indexOf('\n'))).getSummary().getKey();
        server.undoProcess(key);
        // After undoing the closing submission, the last event in WEEK1's history must be UNDONE.
        List<RfpdHistoryInfo> history = server.getRplHistory(server.queryRpls(new Rfpd(), 1).get(0));
        assertEquals("UNDONE", history.get(history.size() - 1).getEventType());
    }

    @Test
    public void anIgnoredErrorStaysIgnoredWhenTextIsAppendedChangedOrMoved() {
        RplServer server = new RplServer("RCAT");
        SubmissionKey key = server.addSubmission("t.txt", NO_ROUTE).getSummary().getKey();
        // The only load error belongs to the DIRECT line, and it is ignored before the text
        // changes.
        server.ignoreError(server.loadSubmission(key, NO_ROUTE).getErrors()[0]);
        server.appendToSubmission(key, "+ 240101 241231 1234500 GOOD3   B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100");
        // Renames GOOD1 to GOOD0, so the line with the ignored error is no longer the only one
        // that changed.
        String text = server.getSubmission(key).getSubmissionText().replace("GOOD1", "GOOD0");
        // Moves the first line to the end. GOOD0, DIRECT, GOOD2, GOOD3 becomes DIRECT, GOOD2,
        // GOOD3, GOOD0.
        server.saveText(key, text.substring(text.indexOf('\n') + 1) + "\n" + text.substring(0, text.indexOf('\n')));
        // Four valid lines means the DIRECT line still counts as valid, so the ignore followed it
        // through the append, the edit and the move.
        assertEquals(4, server.processSubmission(key, false).getStatusDistrib().getNbValid());
    }

    @Test
    public void reportAndPropertiesShowTheStatusProcessingGaveEachLine() {
        RplServer server = new RplServer("RCAT");
        processed(server, "+ 240101 241231 1234500 GOOD1   B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100");
        // The second submission repeats GOOD1's line as it already exists, so processing finds it
        // unchanged.
        SubmissionKey key = processed(server, NO_ROUTE).getSummary().getKey();
        String report = server.getProcessingReport(key);
        // The report prints each line without its leading "+ ", then its status on the next line,
        // indented by four spaces.
        assertTrue(report, report.contains("GOOD1   B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100\n    UNCHANGED"));
        assertTrue(server.getRplProperties(key, 2).contains("Status: INVALID"));
    }

    @Test
    public void modifiedMeasureWithAnotherKeyReplacesTheKeptOne() {
        RplServer server = new RplServer("RCAT");
        SuspensionMeasure measure = server.newSuspensionMeasure();
        measure.getKey().setAircraftId("ABC12*");
        SuspensionPeriod period = new SuspensionPeriod();
        // The same Saturday 06:00 to 18:00 UTC period used in
        // suspensionMeasureFindsTheRplsOperatingInItsPeriods.
        period.setPeriod(new Period(new DateTime(1717221600000L), new DateTime(1717264800000L)));
        measure.setPeriods(new SuspensionPeriod[] { period });
        // With false the measure is saved as a new one.
        server.saveSuspension(measure, false);
        SuspensionMeasure modified = server.getSuspensionMeasures().get(0).copy();
        // The copy gets a new key that differs from the kept one by its aerodrome of departure.
        modified.setKey(server.newSuspensionMeasure().getKey());
        modified.getKey().setAircraftId("ABC12*");
        modified.getKey().setAdep("EGLL");
        // With true the save is a modification. The kept measure is replaced rather than a second
        // one being added, so the count stays 1 and the departure is EGLL.
        server.saveSuspension(modified, true);
        assertEquals(1, server.getSuspensionMeasures().size());
        assertEquals("EGLL", server.getSuspensionMeasures().get(0).getKey().getAdep());
        measure.setKey(server.newSuspensionMeasure().getKey());
        measure.getKey().setAircraftId("ABC1*");
        // Adds a second measure keyed on "ABC1*".
        server.saveSuspension(measure, false);
        modified.setKey(measure.getKey());
        // A modification carrying the key of another kept measure is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> server.saveSuspension(modified, true));
    }

    @Test
    public void flightPlanDataOfAClosedRplIsShown() {
        RplServer server = new RplServer("RCAT");
        processed(server, THREE_RPLS);
        server.closeRpls(server.queryRpls(new Rfpd(), 1));
        // Closing does not remove the RPL: its IFPS flight plan data is still given and names
        // WEEK1.
        assertTrue(server.getFlightPlanData(server.queryRpls(new Rfpd(), 1).get(0).getKey(), RplFormat.IFPS).contains("WEEK1"));
    }

    @Test
    public void faultyLinesAreErrorsAndProcessingStopsAtTheFirst() {
        RplServer server = new RplServer("RCAT");
        // Four lines: a good one, one whose valid-from date has month 13, one that is not an RPL
        // at all, and a second good one.
        String text = "+ 240101 241231 1234500 GOOD1   B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100\n"
            + "+ 241301 241231 1234500 BADDATE B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100\n"
            + "not an rpl\n"
            + "+ 240101 241231 1234500 GOOD2   B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100";
        SubmissionDetail added = server.addSubmission("faulty.txt", text);
        SubmissionDetail loaded = server.loadSubmission(added.getSummary().getKey(), text);
        // Both faulty lines are reported, each with its range starting at its 1-based line number,
        // 2 and 3.
        assertEquals(2, loaded.getErrors().length);
        assertEquals(2, loaded.getErrors()[0].getRange().getStart());
        assertTrue(loaded.getErrors()[0].getDisplayableError().contains("Valid from"));
        assertEquals(3, loaded.getErrors()[1].getRange().getStart());

        // With true, processing stops at the first error. GOOD1 is valid and one line is pending.
        SubmissionDetail stopped = server.processSubmission(added.getSummary().getKey(), true);
        assertEquals(SubmissionStatus.PREPROCESSED, stopped.getSummary().getStatus());
        assertEquals(1, stopped.getStatusDistrib().getNbValid());
        assertEquals(1, stopped.getStatusDistrib().getNbPending());
        // GOOD2 comes after the errors, so it is never reached and only GOOD1 is stored.
        assertEquals(Collections.singletonList("GOOD1"), ids(server.queryRpls(new Rfpd(), 0)));
    }

    @Test
    public void rplQueryFiltersByDaysAndPeriod() {
        RplServer server = new RplServer("RCAT");
        processed(server, THREE_RPLS);
        // Only Saturday is active, so only WKND1 matches. Its days are 0000067, while WEEK1 has
        // 1234500 and MON25 has 1000000.
        assertEquals(Collections.singletonList("WKND1"), ids(server.queryRpls(query("", "", "", I, I, I, I, I, A, I), 0)));
        // Monday matches both WEEK1 and MON25, in the order of their lines.
        assertEquals(Arrays.asList("WEEK1", "MON25"), ids(server.queryRpls(query("", "", "", A, I, I, I, I, I, I), 0)));
        // From 250601 leaves out WEEK1, whose validity ends 241231.
        assertEquals(Collections.singletonList("MON25"),
            ids(server.queryRpls(query("", "250601", "", A, I, I, I, I, I, I), 0)));
        // W* with until 241001 keeps WEEK1. MON25 starts 250101, after that date.
        assertEquals(Collections.singletonList("WEEK1"),
            ids(server.queryRpls(query("W*", "", "241001", A, I, I, I, I, I, I), 0)));
    }

    @Test
    public void suspensionMeasureFindsTheRplsOperatingInItsPeriods() {
        RplServer server = new RplServer("RCAT");
        processed(server, THREE_RPLS);
        SuspensionMeasure measure = server.newSuspensionMeasure();
        SuspensionPeriod saturday = new SuspensionPeriod();
        // Saturday 2024-06-01, 06:00 to 18:00 UTC
        saturday.setPeriod(new Period(new DateTime(1717221600000L), new DateTime(1717264800000L)));
        measure.setPeriods(new SuspensionPeriod[] { saturday });
        // Of the three, only WKND1 flies on Saturday 2024-06-01. WEEK1 flies weekdays and MON25
        // only in 2025.
        assertEquals(Collections.singletonList("WKND1"), ids(server.getRplsAffectedBy(measure)));

        measure.getKey().setAircraftId("WEEK*");
        // Narrowing the key to WEEK* leaves nothing, because WEEK1 does not fly on that Saturday.
        assertTrue(server.getRplsAffectedBy(measure).isEmpty());
    }

    @Test
    public void bulkRunWritesTheRplsOfEachRo() throws Exception {
        RplServer server = new RplServer("RCAT");
        processed(server, THREE_RPLS);
        // A complete run, given 0 as the base run id.
        BulkExecutedRun run = server.bulk().execute(BulkRunType.COMPLETE, 0);
        List<BulkRO> ros = server.bulk().getROs(run).get(0);
        BulkRO ehamRo = null;
        // Keeps the last RO named EHAMZPZX. If there is none, ehamRo stays null and the next
        // assertion throws.
        for (BulkRO ro : ros) {
            if (ro.getROName().equals("EHAMZPZX")) {
                ehamRo = ro;
            }
        }
        // Two RPLs arrive at EHAM: WEEK1 and WKND1. MON25 goes to LSZH.
        assertEquals(2, ehamRo.getNbRpls());

        BulkGenerationParameters params = new BulkGenerationParameters();
        params.setBulkOutputFormat(BulkOutputFormat.IFPS_RPL_FILE);
        params.setOutputFileName("out");
        // From 0 to Long.MAX_VALUE, so every RPL's validity falls inside the generation period.
        params.setPeriodOfGeneration(new Period(new DateTime(0L), new DateTime(Long.MAX_VALUE)));
        String written = written(server, server.bulk().generate(run, params, Collections.singletonList(ehamRo)));
        assertTrue(written.contains("WEEK1") && written.contains("WKND1"));
        // Only the chosen RO is written, so MON25, which goes to LSZH, is absent.
        assertFalse(written.contains("MON25"));
    }

    @Test
    public void incrementalRunWritesTheUnchangedRplsOnlyWhenAsked() throws Exception {
        RplServer server = new RplServer("RCAT");
        processed(server, THREE_RPLS);
        // Leaves 20 ms between the first processing and the base run, so the two do not share a
        // clock time.
        Thread.sleep(20);
        BulkExecutedRun base = server.bulk().execute(BulkRunType.COMPLETE, 0);
        processed(server, "+ 240101 241231 1234500 NEW1    B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100");
        // The incremental run is taken against the complete base run, after NEW1 was added.
        BulkExecutedRun run = server.bulk().execute(BulkRunType.INCREMENTAL, base.getRunId());
        // The RO is given by name only, as a new BulkRO.
        BulkRO eham = new BulkRO();
        eham.setROName("EHAMZPZX");
        BulkGenerationParameters params = new BulkGenerationParameters();
        params.setSequenceNumber(1);
        String changed = written(server, server.bulk().generate(run, params, Collections.singletonList(eham)));
        params.setSequenceNumber(2);
        params.setWithUnchangedFlights(true);
        String all = written(server, server.bulk().generate(run, params, Collections.singletonList(eham)));
        // Without the unchanged flights, only NEW1, which is new since the base run, is written.
        assertTrue(changed.contains("NEW1") && !changed.contains("WEEK1"));
        // With setWithUnchangedFlights(true), the RPLs already in the base run are written too.
        assertTrue(all.contains("NEW1") && all.contains("WEEK1") && all.contains("WKND1"));
    }

    /**
     * Reads, as UTF-8, the file in server.folder() named by the first result's message.
     */
    private static String written(RplServer server, List<BulkGenerationResult> results) throws Exception {
        return new String(Files.readAllBytes(new File(server.folder(), results.get(0).getMessage()).toPath()),
            StandardCharsets.UTF_8);
    }
}
