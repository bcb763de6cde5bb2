/*
 * Exercises IcaoMessageReader and FplServer. The reader tests parse message text into fields, into
 * errors carrying a line and a column, and into profile points. The server tests go through
 * receive, which reads a message, files it or marks it invalid, and returns a summary with its
 * ids. getDetail, check, query, getHistory and lock then act on what was stored under those ids.
 * Each test builds its own server, so no server state passes between tests.
 */
package selveria.cfmu.cua.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import selveria.cfmu.cua.domain.flight.ifps.AddressType;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanQuery;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByKeys;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageErrorFlag;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringAlert;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringMatch;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.domain.flight.ifps.ValidMonitoringProcessing;
import selveria.cfmu.cua.domain.flight.shared.FlightError;
import selveria.cfmu.cua.domain.flight.shared.QueryOriginator;
import selveria.cfmu.cua.server.IcaoMessageReader.IcaoMessage;

public class FplServerTest {

    /**
     * A complete, well-formed message used as the base. The tests derive variants from it with
     * replace, such as another aircraft id or the unreadable departure time "EGLL9999".
     */
    private static final String GOOD = "(FPL-ABC123-IS\n-B738/M-SDFGW/S\n-EGLL1200\n-N0450F350 DVR UL9 KONAN\n-EDDF0120\n-DOF/240315)";

    private static MessageOriginator from(String address) {
        MessageOriginator originator = new MessageOriginator();
        originator.setAddressType(AddressType.AFTN);
        originator.setOriginatorAddress(address);
        return originator;
    }

    /**
     * Builds a query on aircraft id and status. The limit of 100 is well above the three plans any
     * test files.
     */
    private static FplQueryByKeys keys(String aircraftId, FlightPlanQuery status) {
        FplQueryByKeys query = new FplQueryByKeys();
        query.setAircraftId(aircraftId);
        query.setStatus(status);
        query.setMaxNumber(100);
        return query;
    }

    @Test
    public void readsTheFieldsOfAGoodMessage() {
        IcaoMessage message = IcaoMessageReader.read(GOOD);
        assertEquals(Collections.emptyList(), message.errors);
        assertEquals("ABC123", message.aircraftId);
        assertEquals("I", message.flightRules);
        assertEquals("S", message.flightType);
        assertEquals("B738", message.aircraftType);
        assertEquals("EGLL", message.adep);
        assertEquals("1200", message.eobt);
        assertEquals("N0450", message.speed);
        assertEquals("F350", message.level);
        assertEquals("DVR UL9 KONAN", message.route);
        assertEquals("EDDF", message.ades);
        assertEquals("0120", message.eet);
        assertEquals("240315", message.dof);
    }

    @Test
    public void reportsEachUnreadableFieldWhereItStarts() {
        // Two faults: the "_" in the aircraft id, and hour 25 in the departure time.
        IcaoMessage message = IcaoMessageReader.read("(FPL-ABC_123-IS\n-B738/M-SDFGW/S\n-EGLL2500\n-N0450F350 DVR\n-EDDF0120)");
        assertEquals(2, message.errors.size());
        FlightError aircraftId = message.errors.get(0);
        assertTrue(aircraftId.getMessage(), aircraftId.getMessage().startsWith("SYN70"));
        assertEquals(1, aircraftId.getErrorPosition().getLocation().getLine());
        // The first line starts with "(FPL-", five characters, so the aircraft id begins at column
        // 6, counting from 1.
        assertEquals(6, aircraftId.getErrorPosition().getLocation().getColumn());
        FlightError departure = message.errors.get(1);
        assertTrue(departure.getMessage(), departure.getMessage().startsWith("SYN74"));
        assertEquals(3, departure.getErrorPosition().getLocation().getLine());
        assertEquals(2, departure.getErrorPosition().getLocation().getColumn());
        assertNull(message.adep);
    }

    @Test
    public void aMissingFieldGetsTheCodeOfItsFieldInTheCatalog() {
        FplServer server = new FplServer("IFPS");
        // The whole message sits on one line and has no destination field. The error must carry
        // code SYN77 with its catalog text and must not be ignorable.
        MessageSummary noDestination = server.receive("op", "(FPL-SAS901-IS-A320/M-SDFGW/S-EKCH1000-N0450F350 DCT)", from("EKCHZPZX"));
        FlightError error = server.getDetail(noDestination.getEfpmId()).getErrors()[0].getError();
        assertTrue(error.getMessage(), error.getMessage().startsWith("SYN77: MISSING DESTINATION"));
        assertFalse(error.getIgnorable());
        // A DLA carrying only the aircraft id gives two errors: the missing departure first, then
        // the missing destination.
        MessageError[] delay = server.getDetail(server.receive("op", "(DLA-SAS901)", from("EKCHZPZX")).getEfpmId()).getErrors();
        assertTrue(delay[0].getError().getMessage(), delay[0].getError().getMessage().startsWith("SYN74: MISSING DEPARTURE"));
        assertTrue(delay[1].getError().getMessage(), delay[1].getError().getMessage().startsWith("SYN77: MISSING DESTINATION"));
    }

    @Test
    public void aReceivedMessageMatchingAMonitoringEntryIsForcedInvalidOrAlerted() {
        FplServer server = new FplServer("IFPS");
        // MON777 is to be forced invalid, and ALR888 is to raise an operator alert.
        server.setMonitoring("op", Arrays.asList(monitoring("MON777", ValidMonitoringProcessing.FORCE_INVALID),
                monitoring("ALR888", ValidMonitoringProcessing.OPERATOR_ALERT)));
        // Adds "op" as an observer, so getAlerts("op") below has alerts to return.
        AlertBoard.of(server).addObserver("op");

        MessageSummary forced = server.receive("op", GOOD.replace("ABC123", "MON777"), from("EGLLZPZX"));
        // The forced plan is invalid, and its first error has code MON01.
        assertEquals(FlightPlanStatus.EFPMINVALID, forced.getStatus());
        assertTrue(server.getDetail(forced.getEfpmId()).getErrors()[0].getError().getMessage().startsWith("MON01"));
        MessageSummary alerted = server.receive("op", GOOD.replace("ABC123", "ALR888"), from("EGLLZPZX"));
        // The alerted plan is still filed, and exactly one alert is recorded, ending in "MATCHES
        // ALR888".
        assertEquals(FlightPlanStatus.FPDFILED, alerted.getStatus());
        assertEquals(1, AlertBoard.of(server).getAlerts("op").size());
        assertTrue(AlertBoard.of(server).getAlerts("op").get(0).getMsg().endsWith("MATCHES ALR888"));
    }

    private static MonitoringMatch monitoring(String criterion, ValidMonitoringProcessing processing) {
        MonitoringAlert alert = new MonitoringAlert();
        alert.setValidProcessing(processing);
        MonitoringMatch match = new MonitoringMatch();
        match.setMatches(new String[] { criterion });
        match.setAlert(alert);
        return match;
    }

    @Test
    public void theIfpFlagsSetInTheEditorAreKeptWithThePlan() {
        FplServer server = new FplServer("IFPS");
        String id = server.receive("op", GOOD, from("EGLLZPZX")).getIFplId();
        MessageDetail detail = server.getDetail(id);
        // The flags are set on the detail and then passed through check, which is expected to
        // store them with the plan.
        detail.setErrorFlags(new MessageErrorFlag[] { MessageErrorFlag.ERROUTE, MessageErrorFlag.NONRVSM });
        server.check("op", detail, true, false, new ArrayList<ProcessingAnswer>(), false);
        assertEquals(Arrays.asList(MessageErrorFlag.ERROUTE, MessageErrorFlag.NONRVSM), Arrays.asList(server.getDetail(id).getErrorFlags()));
        // The stored text gains an IFP field listing the flags after DOF, inside the closing
        // parenthesis.
        assertTrue(server.getFplText(id), server.getFplText(id).endsWith("-DOF/240315 IFP/ERROUTE NONRVSM)"));
    }

    @Test
    public void aQueryReturnsOnlyThePlansMatchingItsCriteria() {
        FplServer server = new FplServer("IFPS");
        server.receive("op", GOOD, from("EGLLZPZX"));
        server.receive("op", GOOD.replace("ABC123", "ABD456"), from("EGLLZPZX"));
        // Departure time 9999 is unreadable, so ABC999 is filed as invalid.
        server.receive("op", GOOD.replace("EGLL1200", "EGLL9999").replace("ABC123", "ABC999"), from("EGLLZPZX"));

        // "AB*" is a prefix pattern. Among valid plans it matches ABC123 and ABD456; among invalid
        // ones only ABC999. Over all plans, "ABC1*" matches only ABC123.
        MessageSummary[] valid = server.query(keys("AB*", FlightPlanQuery.VALID)).getList().getMessages();
        assertEquals(2, valid.length);
        MessageSummary[] invalid = server.query(keys("AB*", FlightPlanQuery.INVALID)).getList().getMessages();
        assertEquals(1, invalid.length);
        assertEquals("ABC999", invalid[0].getKeys().getAircId());
        assertEquals(FlightPlanStatus.EFPMINVALID, invalid[0].getStatus());
        assertEquals(1, server.query(keys("ABC1*", FlightPlanQuery.ALL)).getList().getMessages().length);
    }

    @Test
    public void aProfilePointTakesTheLevelOfTheLastChange() {
        // The route changes speed and level partway through. Point 1 keeps the initial F350, while
        // points 2 and 3 carry M0840, so a change holds from its point until the next one.
        List<IcaoMessageReader.ProfilePoint> points = IcaoMessageReader.profile("EGLL", "N0450F350",
                "DVR UL9 KONAN/N0440M0840 DCT ABC", "EDDF", "0125", null);
        assertEquals("F350", points.get(1).level);
        assertEquals("M0840", points.get(2).level);
        assertEquals("M0840", points.get(3).level);
    }

    @Test
    public void eachMessageOfAPlanAddsToItsHistory() {
        FplServer server = new FplServer("IFPS");
        MessageSummary plan = server.receive("op", GOOD, from("EGLLZPZX"));
        // The number of entries just after filing is the base for the later +1 and +2 checks.
        int filed = server.getHistory(plan.getIFplId()).getInfos().length;

        // A DLA for the same aircraft moves the EOBT to 1300 and adds one history entry.
        server.receive("op", "(DLA-ABC123-EGLL1300-EDDF-DOF/240315)", from("EGLLZPZX"));
        assertEquals(filed + 1, server.getHistory(plan.getIFplId()).getInfos().length);
        assertEquals("1300", server.getDetail(plan.getIFplId()).getMessageSummary().getKeys().getEobt());
        // The profile title, built from the stored text, ends with the new EOBT.
        assertTrue(Profiles.ofMessage(server.getText(plan.getIFplId())).title.endsWith("EOBT 1300"));

        MessageDetail detail = server.getDetail(plan.getIFplId());
        // The text is edited to F370 and then checked. This adds one more entry, whose check point
        // reads PROCESSED.
        detail.setText(GOOD.replace("F350", "F370"));
        server.check("op", detail, true, false, new ArrayList<ProcessingAnswer>(), false);
        assertEquals(filed + 2, server.getHistory(plan.getIFplId()).getInfos().length);
        assertEquals("PROCESSED", server.getHistory(plan.getIFplId()).getInfos()[filed + 1].getCheckPoint());
    }

    @Test
    public void aLockIsHeldUntilReleased() {
        FplServer server = new FplServer("IFPS");
        // The group id of a received plan is the key for lock and unlock.
        String group = server.receive("op", GOOD.replace("EGLL1200", "EGLL9999"), from("EGLLZPZX")).getGroupKey().getGroupId();
        server.lock(group, new QueryOriginator("op", "pc1", "session1"));
        // The newest lock is expected last in getLocks.
        assertEquals(group, server.getLocks().get(server.getLocks().size() - 1).getGroupId());
        try {
            // A second originator is refused with an IllegalStateException whose message names the
            // holder "op".
            server.lock(group, new QueryOriginator("other", "pc2", "session2"));
            fail("locked by another session");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("op"));
        }
        // After the holder unlocks, the other originator can lock, and the newest lock then shows
        // "other".
        server.unlock("op", group);
        server.lock(group, new QueryOriginator("other", "pc2", "session2"));
        assertEquals("other", server.getLocks().get(server.getLocks().size() - 1).getQueryOriginator().getUserId());
    }
}
