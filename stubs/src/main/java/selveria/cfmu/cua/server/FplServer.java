// Stand-in for the IFPS and IFPU-V flight-plan servers: flight plans, messages and their work, in memory.
package selveria.cfmu.cua.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.ifps.AddressType;
import selveria.cfmu.cua.domain.flight.ifps.AddressValidationReply;
import selveria.cfmu.cua.domain.flight.ifps.CheckReply;
import selveria.cfmu.cua.domain.flight.ifps.Color;
import selveria.cfmu.cua.domain.flight.ifps.EfpmGroupInfo;
import selveria.cfmu.cua.domain.flight.ifps.ErrorClass;
import selveria.cfmu.cua.domain.flight.ifps.ErrorDescription;
import selveria.cfmu.cua.domain.flight.ifps.ErrorHighlightReason;
import selveria.cfmu.cua.domain.flight.ifps.ErrorMatch;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanFormat;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanKeys;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanQuery;
import selveria.cfmu.cua.domain.flight.ifps.FlightPlanStatus;
import selveria.cfmu.cua.domain.flight.ifps.FplHistory;
import selveria.cfmu.cua.domain.flight.ifps.FplHistoryInfo;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByFplId;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByKeys;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByOperator;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryByOriginator;
import selveria.cfmu.cua.domain.flight.ifps.FplQueryCriteria;
import selveria.cfmu.cua.domain.flight.ifps.GetByCriteriaReply;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfMessagesKey;
import selveria.cfmu.cua.domain.flight.ifps.GroupOfRelatedMessages;
import selveria.cfmu.cua.domain.flight.ifps.IfpuGroup;
import selveria.cfmu.cua.domain.flight.ifps.IfpuGroupRole;
import selveria.cfmu.cua.domain.flight.ifps.MatchKind;
import selveria.cfmu.cua.domain.flight.ifps.MessageDetail;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageErrorFlag;
import selveria.cfmu.cua.domain.flight.ifps.MessageList;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringAlert;
import selveria.cfmu.cua.domain.flight.ifps.MonitoringMatch;
import selveria.cfmu.cua.domain.flight.ifps.PosrteChoice;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswer;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswerAircraftType;
import selveria.cfmu.cua.domain.flight.ifps.ProcessingAnswerAssociatesMultipleFp;
import selveria.cfmu.cua.domain.flight.ifps.RevalidationStatus;
import selveria.cfmu.cua.domain.flight.ifps.ValidMonitoringProcessing;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogClassification;
import selveria.cfmu.cua.domain.flight.shared.DefaultAircraftTypeChoice;
import selveria.cfmu.cua.domain.flight.shared.ErrorCategory;
import selveria.cfmu.cua.domain.flight.shared.ErrorSemantic;
import selveria.cfmu.cua.domain.flight.shared.FlightError;
import selveria.cfmu.cua.domain.flight.shared.FlightErrorStatus;
import selveria.cfmu.cua.domain.flight.shared.QueryOriginator;
import selveria.cfmu.cua.server.IcaoMessageReader.IcaoMessage;

/**
 * The IFPS and IFPU-V work. It keeps each message it is sent as a flight plan: a valid FPL becomes
 * a flight plan (FPD, with an IFPL id); a message it cannot read, or a CHG, DLA or CNL it cannot
 * associate, stays an EFPM (invalid, with its errors) in a group of the invalid messages of the
 * same flight, until an operator corrects, refers, rejects or deletes it. Each plan keeps its
 * history. Queries, locks, the error catalog, IFPU groups, monitoring settings and known addresses
 * are kept here too (alerts: {@link AlertBoard}); every change adds an activity log entry.
 */
public class FplServer extends FlightServer {

    /** A plan kept by the server: an EFPM, or a flight plan (FPD) once it has an IFPL id. */
    static class Plan {
        MessageSummary summary;
        String text;
        String originalText;
        IcaoMessage fields;
        MessageError[] errors = new MessageError[0];
        /** The IFP indicators the operators set on it. */
        MessageErrorFlag[] flags = new MessageErrorFlag[0];
        final List<FplHistoryInfo> history = new ArrayList<FplHistoryInfo>();
        String lastOperator;
    }

    /** A group being edited, and by whom. */
    private static class Lock {
        final EfpmGroupInfo info;
        final long since;

        Lock(EfpmGroupInfo info) {
            this.info = info;
            this.since = System.currentTimeMillis();
        }
    }

    /** What a check of a message found. */
    public static class CheckResult {
        /** The reply to hand to the editor; null when a question must be answered first. */
        public CheckReply reply;
        /** True when the aircraft type is unknown (ZZZZ) and no default type was chosen. */
        public boolean aircraftTypeQuestion;
        /** The flight plans the message could be associated with, when more than one. */
        public List<MessageSummary> associates;
        /** The message as kept by the server once applied; null when not applied. */
        public MessageDetail applied;
        /** The known addresses of its aerodromes, when the message needs manual addressing to be processed. */
        public List<String> manualAddresses;
    }

    /** The addresses the operator chose for a message that needs manual addressing. */
    public static class ManualAddressesAnswer extends ProcessingAnswer {
        private static final long serialVersionUID = 1L;
        final List<String> addresses;

        public ManualAddressesAnswer(List<String> addresses) {
            this.addresses = new ArrayList<String>(addresses);
        }
    }

    private final Map<String, Plan> plans = new LinkedHashMap<String, Plan>();
    private final Map<String, Lock> locks = new LinkedHashMap<String, Lock>();
    private final List<ErrorDescription> errorCatalog = new ArrayList<ErrorDescription>();
    private List<String> globalCriteria = new ArrayList<String>();
    private final List<IfpuGroup> ifpuGroups = new ArrayList<IfpuGroup>();
    private List<MonitoringMatch> monitoring = new ArrayList<MonitoringMatch>();
    private final Set<String> addresses = new HashSet<String>();
    private int sequence;

    FplServer(String name) {
        super(name);
        seedFpl();
    }

    // ------------------------------------------------------------------------------------------
    // Messages and flight plans
    // ------------------------------------------------------------------------------------------

    /**
     * Takes in a message sent to the server (by transmission, or seed): a valid FPL becomes a
     * flight plan, a valid CHG, DLA or CNL is applied to the one flight plan it associates with,
     * anything else is kept as an invalid EFPM.
     *
     * @return the summary of the plan that holds the message
     */
    public synchronized MessageSummary receive(String operator, String text, MessageOriginator originator) {
        Plan plan = newEfpm(text, originator);
        IcaoMessage message = plan.fields;
        addHistory(plan, "RECEIVED", "AUTOMATIC", text, "", operator, "");
        boolean valid = activeErrors(plan.errors) == 0;
        String forced = monitored(plan, ValidMonitoringProcessing.FORCE_INVALID);
        if (valid && forced != null) {
            plan.errors = appendError(plan.errors, "MON01: MESSAGE FORCED INVALID BY MONITORING: " + forced);
        }
        if (activeErrors(plan.errors) == 0) {
            if ("FPL".equals(message.title)) {
                file(plan, operator, "AUTOMATIC");
            } else {
                List<Plan> candidates = associates(message);
                if (candidates.size() == 1) {
                    applyAssociated(plan, candidates.get(0), operator, "AUTOMATIC");
                } else {
                    plan.errors = appendError(plan.errors, candidates.isEmpty() ? "EFPM50: NO FLIGHT PLAN ASSOCIATED WITH THE MESSAGE"
                            : "EFPM51: MESSAGE ASSOCIATES WITH " + candidates.size() + " FLIGHT PLANS");
                }
            }
        }
        log(operator, ActivityLogClassification.FLIGHT_PLAN, "Message " + plan.summary.getEfpmId() + " received: "
                + plan.summary.getStatus());
        String alerted = monitored(plan, ValidMonitoringProcessing.OPERATOR_ALERT);
        if (valid && alerted != null) {
            AlertBoard.of(this).sendAlert("MONITORING", "MESSAGE " + message.title + " " + message.aircraftId + " (" + idLabel(plan)
                    + ") MATCHES " + alerted, null);
        }
        return plan.summary.copy();
    }

    /**
     * Checks an edited message; when apply is set and it has no active error, processes it: an FPL
     * is filed (a new plan when created, else the edited EFPM or flight plan), a CHG, DLA or CNL is
     * applied to its flight plan. Errors the operator ignored (and may ignore) do not count.
     * An existing FPL whose active errors are all route errors (its other fields read) may be
     * suspended: with suspend and apply it is filed all the same, as a suspended flight plan.
     */
    public synchronized CheckResult check(String operator, MessageDetail detail, boolean apply, boolean creation,
            List<ProcessingAnswer> answers, boolean suspend) {
        CheckResult result = new CheckResult();
        IcaoMessage message = IcaoMessageReader.read(detail.getText());
        MessageError[] errors = toMessageErrors(message.errors, detail.getText(), detail.getErrors());
        boolean suspendable = !creation && "FPL".equals(message.title) && activeErrors(errors) > 0;
        for (MessageError error : errors) {
            suspendable &= error.getError().getStatus() != FlightErrorStatus.ACTIVE
                    || error.getError().getSemantic().getCategory() == ErrorCategory.ROUTE;
        }
        if (message.errors.isEmpty() && "ZZZZ".equals(message.aircraftType) && aircraftTypeAnswer(answers) == null) {
            result.aircraftTypeQuestion = true;
            return result;
        }
        Plan edited = creation ? null : find(idOf(detail.getMessageSummary()));
        Plan associated = null;
        if (message.errors.isEmpty() && !"FPL".equals(message.title)) {
            List<Plan> candidates = associates(message);
            String chosen = associationAnswer(answers);
            for (Plan candidate : candidates) {
                if (candidate.summary.getIFplId().equals(chosen)) {
                    associated = candidate;
                }
            }
            if (associated == null && candidates.size() > 1) {
                result.associates = new ArrayList<MessageSummary>();
                for (Plan candidate : candidates) {
                    result.associates.add(candidate.summary.copy());
                }
                return result;
            }
            if (associated == null && candidates.size() == 1) {
                associated = candidates.get(0);
            }
            if (associated == null) {
                errors = appendError(errors, "EFPM50: NO FLIGHT PLAN ASSOCIATED WITH THE MESSAGE");
            }
        }
        MessageSummary info = summaryOf(message, detail.getMessageSummary());
        Plan target = edited;
        if (apply) {
            List<String> given = manualAddressesAnswer(answers);
            List<String> known = new ArrayList<String>();
            if (activeErrors(errors) == 0 && given == null && !addressed(message, known)) {
                result.manualAddresses = known;
                return result;
            }
            if (activeErrors(errors) == 0 || (suspend && suspendable)) {
                if (target == null) {
                    target = newEfpm(detail.getText(), detail.getMessageSummary().getOriginator());
                    addHistory(target, "CREATED", "MANUAL", detail.getText(), "", operator, "");
                }
                keep(target, detail, message, errors);
                if ("FPL".equals(message.title)) {
                    file(target, operator, "MANUAL");
                } else {
                    applyAssociated(target, associated, operator, "MANUAL");
                }
                if (activeErrors(errors) > 0) {
                    target.summary.setStatus(FlightPlanStatus.FPDSUSPENDED);
                    addHistory(target, "SUSPENDED", "MANUAL", "", "", operator, activeErrors(errors) + " ROUTE ERROR(S)");
                }
                if (ignored(errors) > 0) {
                    target.summary.setRevalidationStatus(RevalidationStatus.ADVISORY);
                }
                if (given != null) {
                    Plan sent = associated != null ? associated : target;
                    sent.history.get(sent.history.size() - 1).setAddresses(given.toArray(new String[given.size()]));
                }
                result.applied = detailOf(target);
                info = target.summary.copy();
                log(operator, ActivityLogClassification.FLIGHT_PLAN, "Message " + target.summary.getEfpmId() + " processed: "
                        + target.summary.getStatus());
            } else if (target != null) {
                keep(target, detail, message, errors);
                addHistory(target, "CORRECTED", "MANUAL", detail.getText(), "", operator, "STILL INVALID");
                log(operator, ActivityLogClassification.FLIGHT_PLAN, "Message " + target.summary.getEfpmId() + " corrected, still invalid");
            }
        }
        CheckReply reply = new CheckReply();
        reply.setErrors(errors);
        reply.setMsgText(detail.getText());
        reply.setSuspendable(suspendable);
        reply.setAckForOriginator(true);
        String fpdKey = associated != null ? associated.summary.getIFplId()
                : (target != null ? target.summary.getIFplId() : null);
        reply.setFpdKey(fpdKey == null || fpdKey.length() == 0 ? null : fpdKey);
        info.setHasAo4dProfile(target != null && target.summary.getHasAo4dProfile());
        reply.setInfo(info);
        result.reply = reply;
        return result;
    }

    /** Keeps the checked text of the edited message in the plan, with its fields, errors and IFP indicators. */
    private void keep(Plan target, MessageDetail detail, IcaoMessage message, MessageError[] errors) {
        target.text = detail.getText();
        target.fields = message;
        target.errors = errors;
        target.flags = detail.getErrorFlags() == null ? target.flags : detail.getErrorFlags().clone();
        fillSummary(target.summary, message);
    }

    /**
     * @return the message kept under the IFPL id or EFPM id
     * @throws IllegalArgumentException for an id the server does not know
     */
    public synchronized MessageDetail getDetail(String id) {
        return detailOf(get(id));
    }

    /**
     * @return the flight plans matching the criteria (keys and status, originator or operator),
     *         at most its maximum number, with a remark when there were more
     */
    public synchronized GetByCriteriaReply query(FplQueryCriteria criteria) {
        List<MessageSummary> found = new ArrayList<MessageSummary>();
        for (Plan plan : plans.values()) {
            if (matches(plan, criteria)) {
                found.add(listed(plan));
            }
        }
        String remark = "";
        int max = criteria.getMaxNumber();
        if (max > 0 && found.size() > max) {
            remark = found.size() + " flight plans match the criteria: only the first " + max + " are listed.";
            found = found.subList(0, max);
        }
        return new GetByCriteriaReply(new MessageList(found.toArray(new MessageSummary[found.size()])), remark);
    }

    /**
     * @return the plan with this IFPL id (or EFPM id); empty when there is none
     */
    public synchronized MessageList queryById(String id) {
        Plan plan = find(id == null ? "" : id.trim());
        return new MessageList(plan == null ? new MessageSummary[0] : new MessageSummary[] { listed(plan) });
    }

    /**
     * @return the summary of the plan as the lists show it: a row of a list stands for no open
     *         group of messages, so it carries no group key (the edition deletes a message with a
     *         group key through the group editor that has its group open)
     */
    private static MessageSummary listed(Plan plan) {
        MessageSummary summary = plan.summary.copy();
        summary.setGroupKey(null);
        return summary;
    }

    public synchronized FplHistory getHistory(String id) {
        Plan plan = get(id);
        FlightPlanKeys keys = plan.summary.getKeys();
        String header = plan.summary.getTitle() + " " + keys.getAircId() + " " + keys.getAdep() + "-" + keys.getAdes()
                + " EOBT " + keys.getEobt() + " EOBD " + keys.getEobd() + " " + idLabel(plan) + " " + plan.summary.getStatus();
        return new FplHistory(header, plan.history.toArray(new FplHistoryInfo[plan.history.size()]));
    }

    /**
     * @return the text of the first message of the plan, as it was received
     */
    public synchronized String getOriginalMessage(String id) {
        return get(id).originalText;
    }

    /**
     * @return the text of the plan as kept (the last message that changed it)
     */
    public synchronized String getText(String id) {
        return get(id).text;
    }

    public synchronized void refer(String operator, String id) {
        Plan plan = get(id);
        requireEfpm(plan, "refer");
        plan.summary.setStatus(FlightPlanStatus.EFPMREFERRED);
        addHistory(plan, "REFERRED", "MANUAL", "", "", operator, "");
        log(operator, ActivityLogClassification.FLIGHT_PLAN, "Message " + id + " referred");
    }

    /**
     * Rejects an EFPM; with a possible route (POSRTE) the rejection tells it to the originator.
     *
     * @return the reason it could not be rejected, null when rejected
     */
    public synchronized String reject(String operator, String id, PosrteChoice posrte) {
        Plan plan = find(id);
        if (plan == null) {
            return "Unknown message " + id;
        }
        if (plan.summary.getStatus() != FlightPlanStatus.EFPMINVALID && plan.summary.getStatus() != FlightPlanStatus.EFPMREFERRED) {
            return "Message " + id + " is " + plan.summary.getStatus() + ": only an invalid message can be rejected";
        }
        plan.summary.setStatus(FlightPlanStatus.EFPMREJECTED);
        plan.summary.setPossibleRoute(posrte);
        String out = "(REJ-" + plan.summary.getKeys().getAircId() + "-" + plan.summary.getKeys().getAdep()
                + plan.summary.getKeys().getEobt() + "-" + plan.summary.getKeys().getAdes()
                + (posrte != null && posrte.getKind() == PosrteChoice.Kind.MANUAL ? "-POSRTE " + posrte.getMANUAL().getOperatorPosrte() : "") + ")";
        addHistory(plan, "REJECTED", "MANUAL", "", out, operator, posrte == null ? "" : "POSRTE " + posrte.getKind());
        log(operator, ActivityLogClassification.FLIGHT_PLAN, "Message " + id + " rejected");
        return null;
    }

    public synchronized void delete(String operator, List<String> ids) {
        for (String id : ids) {
            Plan plan = get(id);
            plan.summary.setStatus(isFpd(plan) ? FlightPlanStatus.FPDTACTDELETED : FlightPlanStatus.EFPMDELETED);
            addHistory(plan, "DELETED", "MANUAL", "", "", operator, "");
            log(operator, ActivityLogClassification.FLIGHT_PLAN, "Flight plan " + id + " deleted");
        }
    }

    /**
     * Makes a non-compliant flight plan compliant again.
     */
    public synchronized void forceCompliant(String operator, String id) {
        Plan plan = get(id);
        if (!isFpd(plan)) {
            throw new IllegalArgumentException("Message " + id + " is not a flight plan");
        }
        plan.summary.setRevalidationStatus(RevalidationStatus.NONE);
        addHistory(plan, "FORCED COMPLIANT", "MANUAL", "", "", operator, "");
        log(operator, ActivityLogClassification.FLIGHT_PLAN, "Flight plan " + id + " forced compliant");
    }

    /**
     * @return true if the plan is a flight plan that is still live (may be sent again)
     */
    public synchronized boolean isTransmittable(String id) {
        Plan plan = find(id);
        return plan != null && isFpd(plan) && plan.summary.getStatus() != FlightPlanStatus.FPDTACTDELETED
                && plan.summary.getStatus() != FlightPlanStatus.FPDTERMINATED && plan.summary.getStatus() != FlightPlanStatus.FPDCLOSE;
    }

    /**
     * @return the errors the operators ignored on the plan
     */
    public synchronized List<MessageError> getIgnoredErrors(String id) {
        List<MessageError> ignored = new ArrayList<MessageError>();
        for (MessageError error : get(id).errors) {
            if (error.getError().getStatus() != FlightErrorStatus.ACTIVE) {
                ignored.add(error);
            }
        }
        return ignored;
    }

    public synchronized int getInvalidCount() {
        int count = 0;
        for (Plan plan : plans.values()) {
            if (plan.summary.getStatus() == FlightPlanStatus.EFPMINVALID) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------------------------------
    // Groups and locks
    // ------------------------------------------------------------------------------------------

    /**
     * @return the invalid messages of the group of the message, and the message itself when referred, oldest first
     */
    public synchronized GroupOfRelatedMessages getGroup(String id) {
        Plan asked = get(id);
        return groupOf(asked.summary.getGroupKey().getGroupId(), asked.summary.getStatus() == FlightPlanStatus.EFPMREFERRED ? asked : null);
    }

    /**
     * @return the first group holding an invalid message that nobody edits; null when none
     */
    public synchronized GroupOfRelatedMessages getNextInvalidGroup() {
        for (Plan plan : plans.values()) {
            if (plan.summary.getStatus() == FlightPlanStatus.EFPMINVALID && !locks.containsKey(plan.summary.getGroupKey().getGroupId())) {
                return groupOf(plan.summary.getGroupKey().getGroupId(), null);
            }
        }
        return null;
    }

    /**
     * Locks a group (or a flight plan, by its IFPL id) for an editor.
     *
     * @throws IllegalStateException when another session holds it
     */
    public synchronized void lock(String key, QueryOriginator originator) {
        Lock held = locks.get(key);
        if (held != null && !held.info.getQueryOriginator().getSession().equals(originator.getSession())) {
            throw new IllegalStateException("Flight plan locked by " + held.info.getQueryOriginator().getUserId()
                    + " (" + held.info.getQueryOriginator().getMachine() + ")");
        }
        if (held == null) {
            Plan plan = planOfLockKey(key);
            FlightPlanKeys keys = plan == null ? new FlightPlanKeys() : plan.summary.getKeys();
            locks.put(key, new Lock(new EfpmGroupInfo(keys.getAircId(), keys.getAdep(), keys.getAdes(), key, originator, 0)));
            log(originator.getUserId(), ActivityLogClassification.LOCK, "Locked " + key);
        }
    }

    public synchronized void unlock(String operator, String key) {
        if (locks.remove(key) != null) {
            log(operator, ActivityLogClassification.LOCK, "Unlocked " + key);
        }
    }

    /**
     * @return the locks held, each with how long (seconds) it has been held
     */
    public synchronized List<EfpmGroupInfo> getLocks() {
        List<EfpmGroupInfo> list = new ArrayList<EfpmGroupInfo>();
        for (Lock lock : locks.values()) {
            EfpmGroupInfo info = lock.info;
            list.add(new EfpmGroupInfo(info.getAircId(), info.getAdep(), info.getAdes(), info.getGroupId(),
                    info.getQueryOriginator(), (int) ((System.currentTimeMillis() - lock.since) / 1000)));
        }
        return list;
    }

    /**
     * Removes the locks held longer than fpl.lock.inactiveSeconds.
     *
     * @return how many were removed
     */
    public synchronized int removeInactiveLocks(String operator) {
        long limit = Long.parseLong(seed().getProperty("fpl.lock.inactiveSeconds", "600")) * 1000L;
        int removed = 0;
        for (Iterator<Map.Entry<String, Lock>> it = locks.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Lock> entry = it.next();
            if (System.currentTimeMillis() - entry.getValue().since > limit) {
                it.remove();
                removed++;
                log(operator, ActivityLogClassification.LOCK, "Removed inactive lock " + entry.getKey());
            }
        }
        return removed;
    }

    // ------------------------------------------------------------------------------------------
    // Texts of the message sender
    // ------------------------------------------------------------------------------------------

    /**
     * @return the plan as an FPL message (its fields as now kept)
     */
    public synchronized String getFplText(String id) {
        return composeFpl(get(id), "FPL");
    }

    /**
     * @return the plan as an APL (ATC flight plan) message
     */
    public synchronized String getAplText(String id) {
        return composeFpl(get(id), "APL");
    }

    /**
     * @return the message as the server outputs it: its fields read and written back, one field
     *         per line ("" when it cannot be read)
     */
    public String getOutputText(String text) {
        IcaoMessage message = IcaoMessageReader.read(text);
        if (!message.errors.isEmpty() || !"FPL".equals(message.title)) {
            return message.errors.isEmpty() ? text.trim().toUpperCase() : "";
        }
        Plan plan = new Plan();
        plan.fields = message;
        return composeFpl(plan, "FPL");
    }

    /**
     * @return for each address: known (success), unknown but well formed (BLUE) or malformed (RED)
     */
    public synchronized List<AddressValidationReply> checkAddresses(List<MessageOriginator> toCheck) {
        List<AddressValidationReply> replies = new ArrayList<AddressValidationReply>();
        for (MessageOriginator originator : toCheck) {
            String address = originator.getOriginatorAddress() == null ? "" : originator.getOriginatorAddress().trim().toUpperCase();
            boolean wellFormed = originator.getAddressType() == AddressType.SITA ? address.matches("[A-Z0-9]{7}")
                    : address.matches("[A-Z]{8}");
            if (addresses.contains(address)) {
                replies.add(new AddressValidationReply(true, "Known address", null));
            } else if (wellFormed) {
                replies.add(new AddressValidationReply(false, "Unknown address", Color.BLUE));
            } else {
                replies.add(new AddressValidationReply(false, "Invalid " + originator.getAddressType() + " address", Color.RED));
            }
        }
        return replies;
    }

    /**
     * Sends a message to addresses; the activity log keeps it. A message of the plan (by id) joins
     * its history; an ICAO message (in brackets) sent by the IFPU is also taken in by the server.
     */
    public synchronized void transmit(String operator, String text, List<MessageOriginator> to, String id) {
        String[] names = new String[to.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = to.get(i).getOriginatorAddress();
        }
        Plan plan = id == null || id.length() == 0 ? null : find(id);
        if (plan != null) {
            FplHistoryInfo info = addHistory(plan, "TRANSMITTED", "MANUAL", "", text, operator, "");
            info.setAddresses(names);
        }
        log(operator, ActivityLogClassification.FLIGHT_PLAN, "Message transmitted to " + Arrays.toString(names) + ": "
                + text.trim().replaceAll("\\s+", " "));
        if (plan == null && text.trim().startsWith("(")) {
            MessageOriginator originator = new MessageOriginator();
            originator.setAddressType(AddressType.ANU);
            originator.setOriginatorAddress(getIfpuName());
            receive(operator, text, originator);
        }
    }

    // ------------------------------------------------------------------------------------------
    // Routes and profiles
    // ------------------------------------------------------------------------------------------

    /**
     * @return the route of field 15 of the message (speed and level first)
     * @throws IllegalArgumentException when field 15 cannot be read
     */
    public String getRouteField(String text) {
        IcaoMessage message = IcaoMessageReader.read(text);
        if (message.speed == null) {
            throw new IllegalArgumentException("No route can be read in the message");
        }
        return message.speed + message.level + (message.route.length() > 0 ? " " + message.route : "");
    }

    // ------------------------------------------------------------------------------------------
    // Error catalog, roles, monitoring
    // ------------------------------------------------------------------------------------------

    public synchronized List<ErrorDescription> getErrorCatalog() {
        List<ErrorDescription> copy = new ArrayList<ErrorDescription>();
        for (ErrorDescription description : errorCatalog) {
            copy.add(new ErrorDescription(description.getUniqueId(), description.getName(), description.getDescription(),
                    description.getGroups(), description.getErrClass(), description.getIgnorable(), description.getCriteria(),
                    description.getExemptionCriteria()));
        }
        return copy;
    }

    public synchronized void setErrorCriteria(String operator, int errorId, ErrorMatch match, String[] exemptions) {
        for (ErrorDescription description : errorCatalog) {
            if (description.getUniqueId() == errorId) {
                description.setCriteria(match);
                description.setExemptionCriteria(exemptions);
                log(operator, ActivityLogClassification.CONFIGURATION, "Criteria of error " + description.getName() + " set: "
                        + match.getKind());
                return;
            }
        }
        throw new IllegalArgumentException("Unknown error " + errorId);
    }

    public synchronized List<String> getGlobalCriteria() {
        return new ArrayList<String>(globalCriteria);
    }

    public synchronized void setGlobalCriteria(String operator, String[] criteria) {
        globalCriteria = new ArrayList<String>(Arrays.asList(criteria));
        log(operator, ActivityLogClassification.CONFIGURATION, "Global auto-rejection exceptions set: " + globalCriteria);
    }

    public synchronized List<IfpuGroup> getIfpuGroups() {
        List<IfpuGroup> copy = new ArrayList<IfpuGroup>();
        for (IfpuGroup group : ifpuGroups) {
            copy.add(new IfpuGroup(group.getDesignator(), group.getRole(), group.getResponsible()));
        }
        return copy;
    }

    /**
     * The operator becomes responsible (primary) for the groups (all of them when null): a group's
     * first row, its primary, changes, or a primary row is added before a group held by its backup
     * alone; backup rows stay.
     */
    public synchronized void takeOverGroups(String operator, List<String> designators) {
        Set<String> done = new HashSet<String>();
        for (int i = 0; i < ifpuGroups.size(); i++) {
            IfpuGroup group = ifpuGroups.get(i);
            if ((designators == null || designators.contains(group.getDesignator())) && done.add(group.getDesignator())) {
                if (group.getRole() == IfpuGroupRole.PRIMARY) {
                    group.setResponsible(operator);
                } else {
                    ifpuGroups.add(i, new IfpuGroup(group.getDesignator(), IfpuGroupRole.PRIMARY, operator));
                }
                log(operator, ActivityLogClassification.CONFIGURATION, "Took over group " + group.getDesignator());
            }
        }
    }

    /**
     * The operator becomes backup of the group, beside its responsible, or the group's backup is
     * removed.
     */
    public synchronized void setBackup(String operator, String designator, boolean backup) {
        List<IfpuGroup> rows = new ArrayList<IfpuGroup>();
        for (IfpuGroup group : ifpuGroups) {
            if (group.getDesignator().equals(designator)) {
                rows.add(group);
            }
        }
        if (rows.isEmpty()) {
            throw new IllegalArgumentException("Unknown group " + designator);
        }
        if (backup) {
            ifpuGroups.add(ifpuGroups.indexOf(rows.get(rows.size() - 1)) + 1, new IfpuGroup(designator, IfpuGroupRole.BACKUP, operator));
        } else {
            for (IfpuGroup group : rows.subList(1, rows.size())) {
                if (group.getRole() == IfpuGroupRole.BACKUP) {
                    ifpuGroups.remove(group);
                }
            }
            // the group stays listed: held by its backup alone, it is left with no responsible
            if (rows.get(0).getRole() == IfpuGroupRole.BACKUP) {
                rows.get(0).setRole(IfpuGroupRole.PRIMARY);
                rows.get(0).setResponsible("");
            }
        }
        log(operator, ActivityLogClassification.CONFIGURATION, (backup ? "Backup added to " : "Backup removed from ") + designator);
    }

    public synchronized List<MonitoringMatch> getMonitoring() {
        return copies(monitoring);
    }

    public synchronized void setMonitoring(String operator, List<MonitoringMatch> matches) {
        monitoring = copies(matches);
        log(operator, ActivityLogClassification.CONFIGURATION, "Message monitoring set: " + matches.size() + " entries");
    }

    private static List<MonitoringMatch> copies(List<MonitoringMatch> matches) {
        List<MonitoringMatch> copy = new ArrayList<MonitoringMatch>();
        for (MonitoringMatch match : matches) {
            copy.add(match.copy());
        }
        return copy;
    }

    /**
     * @return the first criterion of a monitoring entry set to the processing that the message's
     *         text holds (an entry for new flights only looks at FPL messages); null when none
     */
    private String monitored(Plan plan, ValidMonitoringProcessing processing) {
        for (MonitoringMatch match : monitoring) {
            MonitoringAlert alert = match.getAlert();
            if (alert != null && alert.getValidProcessing() == processing && (alert.getTypeOfMonitoringMsg() == null
                    || !alert.getTypeOfMonitoringMsg().getNewFlightsOnly() || "FPL".equals(plan.fields.title))) {
                for (String criterion : match.getMatches()) {
                    if (criterion.trim().length() > 0 && plan.text.toUpperCase().contains(criterion.trim().toUpperCase())) {
                        return criterion.trim();
                    }
                }
            }
        }
        return null;
    }

    public String getIfpuName() {
        return seed().getProperty("fpl.ifpuName." + getName(), getName());
    }

    // ------------------------------------------------------------------------------------------
    // Statistics
    // ------------------------------------------------------------------------------------------

    /**
     * @return per status, the plans whose last message came within the period; the messages
     *         received in it; the invalid ones left
     */
    public synchronized String getStatistics(DateTime from, DateTime to) {
        Map<FlightPlanStatus, Integer> counts = new LinkedHashMap<FlightPlanStatus, Integer>();
        int messages = 0;
        for (Plan plan : plans.values()) {
            for (FplHistoryInfo info : plan.history) {
                if (!info.getTimeStamp().before(from) && info.getTimeStamp().before(to) && "RECEIVED".equals(info.getCheckPoint())) {
                    messages++;
                }
            }
            DateTime last = plan.history.get(plan.history.size() - 1).getTimeStamp();
            if (!last.before(from) && last.before(to)) {
                Integer count = counts.get(plan.summary.getStatus());
                counts.put(plan.summary.getStatus(), count == null ? 1 : count + 1);
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(DateHelper.TIME_ZONE_UTC);
        StringBuilder text = new StringBuilder();
        text.append(getName()).append(" statistics from ").append(format.format(from)).append(" to ").append(format.format(to))
                .append(" UTC\n\n");
        text.append(String.format("%-20s %6d%n", "MESSAGES RECEIVED", messages));
        for (Map.Entry<FlightPlanStatus, Integer> entry : counts.entrySet()) {
            text.append(String.format("%-20s %6d%n", entry.getKey(), entry.getValue()));
        }
        text.append(String.format("%n%-20s %6d%n", "INVALID NOW", getInvalidCount()));
        return text.toString();
    }

    // ------------------------------------------------------------------------------------------
    // Inside
    // ------------------------------------------------------------------------------------------

    private Plan newEfpm(String text, MessageOriginator originator) {
        Plan plan = new Plan();
        plan.text = text;
        plan.originalText = text;
        plan.fields = IcaoMessageReader.read(text);
        plan.errors = toMessageErrors(plan.fields.errors, text, null);
        MessageSummary summary = new MessageSummary();
        summary.setEfpmId(getName().substring(0, 1) + String.format("%09d", ++sequence));
        summary.setIFplId("");
        summary.setAnuId("");
        MessageOriginator copy = new MessageOriginator();
        copy.setAddressType(originator == null || originator.getAddressType() == null ? AddressType.NONE : originator.getAddressType());
        copy.setOriginatorAddress(originator == null ? "" : originator.getOriginatorAddress());
        summary.setOriginator(copy);
        summary.setFileTime(DateHelper.createDateTime());
        summary.setStatus(FlightPlanStatus.EFPMINVALID);
        summary.setPossibleRoute(new PosrteChoice());
        summary.setAckForOriginator(true);
        summary.setAssociatesToClosedFpl(false);
        summary.setWhatIfRerouting(false);
        summary.setHasAo4dProfile(false);
        fillSummary(summary, plan.fields);
        plan.summary = summary;
        GroupOfMessagesKey group = new GroupOfMessagesKey();
        group.setGroupId("G" + summary.getEfpmId());
        for (Plan other : plans.values()) {
            if (other.summary.getStatus() == FlightPlanStatus.EFPMINVALID && sameFlight(other.summary.getKeys(), summary.getKeys())) {
                group.setGroupId(other.summary.getGroupKey().getGroupId());
                break;
            }
        }
        summary.setGroupKey(group);
        plans.put(summary.getEfpmId(), plan);
        return plan;
    }

    /** Files a valid FPL: the plan becomes a flight plan with an IFPL id. */
    private void file(Plan plan, String operator, String mode) {
        if (plan.summary.getIFplId() == null || plan.summary.getIFplId().length() == 0) {
            plan.summary.setIFplId("AA" + String.format("%08d", ++sequence));
        }
        plan.summary.setStatus(FlightPlanStatus.FPDFILED);
        plan.lastOperator = operator;
        addHistory(plan, "PROCESSED", mode, plan.text, composeFpl(plan, "FPL"), operator, "FILED");
    }

    /** Applies a CHG, DLA or CNL (the EFPM message) to its flight plan. */
    private void applyAssociated(Plan message, Plan fpd, String operator, String mode) {
        IcaoMessage fields = message.fields;
        if ("CNL".equals(fields.title)) {
            fpd.summary.setStatus(FlightPlanStatus.FPDTACTDELETED);
        } else {
            // a DLA changes field 13, a CHG the fields it amends
            fpd.text = amend(fpd.text, "DLA".equals(fields.title) ? Collections.singletonMap("13", fields.adep + fields.eobt)
                    : fields.amendments);
            fpd.fields = IcaoMessageReader.read(fpd.text);
        }
        fillSummary(fpd.summary, fpd.fields);
        fpd.lastOperator = operator;
        addHistory(fpd, fields.title + " APPLIED", mode, message.text, composeFpl(fpd, "FPL"), operator, "");
        message.summary.setStatus(FlightPlanStatus.EFPMDISCARD);
        message.summary.setIFplId(fpd.summary.getIFplId());
        message.lastOperator = operator;
        addHistory(message, "ASSOCIATED", mode, "", "", operator, fpd.summary.getIFplId());
    }

    /** Replaces the fields of an FPL text by the amendments of a CHG ("15" replaces field 15 ...). */
    private static String amend(String text, Map<String, String> amendments) {
        int open = text.indexOf('(');
        int close = text.lastIndexOf(')');
        List<String> fields = new ArrayList<String>(Arrays.asList(text.substring(open + 1, close).split("-")));
        String[] numbers = { "", "7", "8", "9", "10", "13", "15", "16", "18" };
        for (Map.Entry<String, String> amendment : amendments.entrySet()) {
            int index = Arrays.asList(numbers).indexOf(amendment.getKey());
            if (index > 0 && index < fields.size()) {
                fields.set(index, amendment.getValue());
            }
        }
        StringBuilder amended = new StringBuilder("(");
        for (int i = 0; i < fields.size(); i++) {
            amended.append(i == 0 ? "" : "-").append(fields.get(i).trim());
        }
        return amended.append(")").toString();
    }

    /** The flight plans (not cancelled) of the same aircraft id, departure and destination. */
    private List<Plan> associates(IcaoMessage message) {
        List<Plan> found = new ArrayList<Plan>();
        for (Plan plan : plans.values()) {
            FlightPlanKeys keys = plan.summary.getKeys();
            if (isFpd(plan) && plan.summary.getStatus() != FlightPlanStatus.FPDTACTDELETED
                    && eq(keys.getAircId(), message.aircraftId) && eq(keys.getAdep(), message.adep) && eq(keys.getAdes(), message.ades)
                    && (message.dof == null || eq(keys.getEobd(), message.dof))) {
                found.add(plan);
            }
        }
        return found;
    }

    private static boolean isFpd(Plan plan) {
        return plan.summary.getStatus().name().startsWith("FPD");
    }

    private void fillSummary(MessageSummary summary, IcaoMessage message) {
        summary.setTitle(message.title == null ? "" : message.title);
        FlightPlanKeys keys = summary.getKeys() == null ? new FlightPlanKeys() : summary.getKeys();
        keys.setAircId(nz(message.aircraftId));
        keys.setAdep(nz(message.adep));
        keys.setAdes(nz(message.ades));
        keys.setEobt(nz(message.eobt));
        if (message.dof != null) {
            keys.setEobd(message.dof);
        } else if (keys.getEobd() == null || keys.getEobd().length() == 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
            format.setTimeZone(DateHelper.TIME_ZONE_UTC);
            keys.setEobd(format.format(new Date()));
        }
        summary.setKeys(keys);
        if (message.level != null && message.level.matches("F[0-9]{3}")) {
            summary.setMaxRfl(Short.parseShort(message.level.substring(1)));
        }
        summary.setPlottable(message.route != null && message.adep != null && message.ades != null);
        // the server works out the 4D profile of each kept message whose route it can read
        summary.setHasAo4dProfile(message.adep != null && message.speed != null && message.ades != null);
        if (message.eet != null) {
            summary.setDuration(RplRules.duration(message.eet));
            double knots = knots(message.speed);
            if (knots > 0) {
                summary.setLength(Math.round(knots * minutes(message.eet) / 60.0));
            }
        }
    }

    private MessageSummary summaryOf(IcaoMessage message, MessageSummary edited) {
        MessageSummary info = edited == null ? new MessageSummary() : edited.copy();
        fillSummary(info, message);
        return info;
    }

    /** Knots of a speed of field 15 (N knots, K km/h, M Mach at altitude). */
    static double knots(String speed) {
        if (speed == null) {
            return 0;
        }
        int value = Integer.parseInt(speed.substring(1));
        switch (speed.charAt(0)) {
        case 'N':
            return value;
        case 'K':
            return value / 1.852;
        default:
            return value / 100.0 * 573;
        }
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(2));
    }

    /**
     * Makes message errors of the errors read, taking from the error catalog whether each may be
     * ignored and whether it rejects automatically (its criteria match the message, no exemption
     * or global exception does); an error the operator had ignored stays ignored.
     */
    private MessageError[] toMessageErrors(List<FlightError> read, String text, MessageError[] before) {
        List<MessageError> errors = new ArrayList<MessageError>();
        String upper = text == null ? "" : text.toUpperCase();
        for (FlightError error : read) {
            ErrorDescription description = catalogEntry(error.getMessage());
            if (description != null) {
                error.setIgnorable(description.getIgnorable());
                error.setAutoRejected(autoRejects(description, upper));
                // the error takes the category of its class in the catalog (a route error is no syntax error)
                for (ErrorCategory category : ErrorCategory.values()) {
                    if (category.name().equals(description.getErrClass().name())) {
                        error.setSemantic(new ErrorSemantic(category));
                    }
                }
            }
            if (before != null) {
                for (MessageError old : before) {
                    if (old.getError() != null && error.getMessage().equals(old.getError().getMessage()) && error.getIgnorable()) {
                        error.setStatus(old.getError().getStatus());
                    }
                }
            }
            errors.add(new MessageError(error, ErrorHighlightReason.NoHighlight, ""));
        }
        return errors.toArray(new MessageError[errors.size()]);
    }

    private boolean autoRejects(ErrorDescription description, String text) {
        ErrorMatch criteria = description.getCriteria();
        if (criteria == null || criteria.getKind() == null || criteria.getKind() == MatchKind.NO_MATCH) {
            return false;
        }
        List<String> exceptions = new ArrayList<String>(globalCriteria);
        if (description.getExemptionCriteria() != null) {
            exceptions.addAll(Arrays.asList(description.getExemptionCriteria()));
        }
        for (String exception : exceptions) {
            if (exception.trim().length() > 0 && text.contains(exception.trim().toUpperCase())) {
                return false;
            }
        }
        if (criteria.getKind() == MatchKind.ALWAYS) {
            return true;
        }
        for (String match : criteria.getMatches()) {
            if (match.trim().length() > 0 && text.contains(match.trim().toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    private ErrorDescription catalogEntry(String message) {
        int colon = message.indexOf(':');
        String code = colon < 0 ? message : message.substring(0, colon);
        for (ErrorDescription description : errorCatalog) {
            if (description.getName().equals(code)) {
                return description;
            }
        }
        return null;
    }

    private MessageError[] appendError(MessageError[] errors, String text) {
        List<FlightError> extra = new ArrayList<FlightError>();
        extra.add(new FlightError(text, ErrorCategory.ASSOCIATION, 1, 1, false));
        List<MessageError> all = new ArrayList<MessageError>(Arrays.asList(errors));
        all.addAll(Arrays.asList(toMessageErrors(extra, "", null)));
        return all.toArray(new MessageError[all.size()]);
    }

    private static int activeErrors(MessageError[] errors) {
        int count = 0;
        for (MessageError error : errors) {
            if (error.getError().getStatus() == FlightErrorStatus.ACTIVE) {
                count++;
            }
        }
        return count;
    }

    private static int ignored(MessageError[] errors) {
        return errors.length - activeErrors(errors);
    }

    private static ProcessingAnswerAircraftType aircraftTypeAnswer(List<ProcessingAnswer> answers) {
        if (answers != null) {
            for (ProcessingAnswer answer : answers) {
                if (answer instanceof ProcessingAnswerAircraftType && ((ProcessingAnswerAircraftType) answer).getAnswer() != null
                        && ((ProcessingAnswerAircraftType) answer).getAnswer() != DefaultAircraftTypeChoice.NOTDEFINED) {
                    return (ProcessingAnswerAircraftType) answer;
                }
            }
        }
        return null;
    }

    private static List<String> manualAddressesAnswer(List<ProcessingAnswer> answers) {
        if (answers != null) {
            for (ProcessingAnswer answer : answers) {
                if (answer instanceof ManualAddressesAnswer) {
                    return ((ManualAddressesAnswer) answer).addresses;
                }
            }
        }
        return null;
    }

    /**
     * @param known gets the known addresses of the aerodromes of the message (departure, destination, alternates)
     * @return whether each of them has a known address (one of fpl.addresses beginning with it)
     */
    private boolean addressed(IcaoMessage message, List<String> known) {
        List<String> aerodromes = new ArrayList<String>(Arrays.asList(message.adep, message.ades));
        aerodromes.addAll(message.alternates);
        boolean all = true;
        for (String aerodrome : aerodromes) {
            boolean found = false;
            for (String address : new TreeSet<String>(addresses)) {
                if (address.startsWith(aerodrome)) {
                    found = true;
                    if (!known.contains(address)) {
                        known.add(address);
                    }
                }
            }
            all &= found;
        }
        return all;
    }

    private static String associationAnswer(List<ProcessingAnswer> answers) {
        if (answers != null) {
            for (ProcessingAnswer answer : answers) {
                if (answer instanceof ProcessingAnswerAssociatesMultipleFp) {
                    return ((ProcessingAnswerAssociatesMultipleFp) answer).getAnswer();
                }
            }
        }
        return null;
    }

    private boolean matches(Plan plan, FplQueryCriteria criteria) {
        MessageSummary summary = plan.summary;
        FlightPlanStatus status = summary.getStatus();
        if (criteria instanceof FplQueryByFplId) {
            String id = ((FplQueryByFplId) criteria).getText();
            return id != null && (id.trim().equals(summary.getIFplId()) || id.trim().equals(summary.getEfpmId()));
        }
        if (criteria instanceof FplQueryByOriginator) {
            FplQueryByOriginator byOriginator = (FplQueryByOriginator) criteria;
            MessageOriginator originator = summary.getOriginator();
            return like(originator.getOriginatorAddress(), byOriginator.getOriginator())
                    && (byOriginator.getAddressType() == null || byOriginator.getAddressType() == AddressType.NONE
                            || byOriginator.getAddressType() == originator.getAddressType());
        }
        if (criteria instanceof FplQueryByOperator) {
            return plan.lastOperator != null && like(plan.lastOperator, ((FplQueryByOperator) criteria).getOperator());
        }
        FplQueryByKeys keys = (FplQueryByKeys) criteria;
        FlightPlanKeys planKeys = summary.getKeys();
        if (!like(planKeys.getAircId(), keys.getAircraftId()) || !like(planKeys.getAdep(), keys.getAdep())
                || !like(planKeys.getAdes(), keys.getAdes()) || !like(planKeys.getEobt(), keys.getEobt())
                || !like(planKeys.getEobd(), keys.getEobd())) {
            return false;
        }
        FlightPlanQuery wanted = keys.getStatus() == null ? FlightPlanQuery.ALL : keys.getStatus();
        switch (wanted) {
        case VALID:
            return isFpd(plan) && status != FlightPlanStatus.FPDTACTDELETED;
        case INVALID:
            return status == FlightPlanStatus.EFPMINVALID;
        case REFERRED:
            return status == FlightPlanStatus.EFPMREFERRED;
        case NONCOMPLIANT:
            return isFpd(plan) && summary.getRevalidationStatus() != RevalidationStatus.NONE;
        default:
            return status != FlightPlanStatus.EFPMDELETED && status != FlightPlanStatus.EFPMDISCARD;
        }
    }

    /**
     * @return true when the criterion is empty or matches the value, '*' standing for any
     *         characters (e.g. "AB*" matches "ABC123")
     */
    static boolean like(String value, String criterion) {
        if (criterion == null || criterion.trim().length() == 0) {
            return true;
        }
        String pattern = criterion.trim().toUpperCase().replaceAll("[^A-Z0-9*]", "").replace("*", ".*");
        return value != null && value.toUpperCase().matches(pattern);
    }

    private Plan find(String id) {
        if (id == null) {
            return null;
        }
        Plan plan = plans.get(id);
        if (plan == null) {
            for (Plan other : plans.values()) {
                if (id.equals(other.summary.getIFplId()) && !"EFPMDISCARD".equals(other.summary.getStatus().name())) {
                    return other;
                }
            }
        }
        return plan;
    }

    private Plan get(String id) {
        Plan plan = find(id);
        if (plan == null) {
            throw new IllegalArgumentException("Unknown flight plan " + id);
        }
        return plan;
    }

    private Plan planOfLockKey(String key) {
        for (Plan plan : plans.values()) {
            if (key.equals(plan.summary.getGroupKey().getGroupId()) || key.equals(plan.summary.getIFplId())) {
                return plan;
            }
        }
        return null;
    }

    private static String idOf(MessageSummary summary) {
        if (summary == null) {
            return null;
        }
        return summary.getEfpmId() != null && summary.getEfpmId().length() > 0 ? summary.getEfpmId() : summary.getIFplId();
    }

    private static void requireEfpm(Plan plan, String action) {
        if (plan.summary.getStatus() != FlightPlanStatus.EFPMINVALID) {
            throw new IllegalStateException("Cannot " + action + " message " + plan.summary.getEfpmId() + ": it is "
                    + plan.summary.getStatus());
        }
    }

    private GroupOfRelatedMessages groupOf(String groupId, Plan referred) {
        List<MessageSummary> members = new ArrayList<MessageSummary>();
        for (Plan plan : plans.values()) {
            if (groupId.equals(plan.summary.getGroupKey().getGroupId())
                    && (plan.summary.getStatus() == FlightPlanStatus.EFPMINVALID || plan == referred)) {
                members.add(plan.summary.copy());
            }
        }
        GroupOfMessagesKey key = new GroupOfMessagesKey();
        key.setGroupId(groupId);
        return new GroupOfRelatedMessages(key, members.toArray(new MessageSummary[members.size()]));
    }

    private MessageDetail detailOf(Plan plan) {
        MessageDetail detail = new MessageDetail();
        detail.setMessageSummary(plan.summary.copy());
        detail.setText(plan.text);
        detail.setFormat(FlightPlanFormat.ICAOMESSAGE);
        detail.setErrors(plan.errors);
        detail.setErrorFlags(plan.flags);
        detail.setFpdKey(plan.summary.getIFplId() == null || plan.summary.getIFplId().length() == 0 ? null : plan.summary.getIFplId());
        return detail.copy();
    }

    private FplHistoryInfo addHistory(Plan plan, String checkPoint, String mode, String in, String out, String operator,
            String detail) {
        FplHistoryInfo info = new FplHistoryInfo();
        info.setTimeStamp(DateHelper.createDateTime());
        info.setCheckPoint(checkPoint);
        info.setMode(mode);
        info.setMsgIn(in);
        info.setMsgOut(out);
        info.setAddresses(new String[0]);
        info.setName(operator);
        info.setDetail(detail.length() > 0 ? detail : String.valueOf(plan.summary.getStatus()));
        plan.history.add(info);
        return info;
    }

    private static String idLabel(Plan plan) {
        return plan.summary.getIFplId() != null && plan.summary.getIFplId().length() > 0 ? "IFPLID " + plan.summary.getIFplId()
                : "EFPM " + plan.summary.getEfpmId();
    }

    private static String composeFpl(Plan plan, String title) {
        IcaoMessage m = plan.fields;
        if (m == null || m.aircraftId == null) {
            return plan.text;
        }
        StringBuilder text = new StringBuilder("(").append(title).append('-').append(m.aircraftId);
        if (m.flightRules != null) {
            text.append('-').append(m.flightRules).append(m.flightType);
            text.append("\n-").append(nz(m.aircraftType)).append('/').append(nz(m.wakeTurbulence)).append('-').append(nz(m.equipment));
        }
        text.append("\n-").append(nz(m.adep)).append(nz(m.eobt));
        if (m.speed != null) {
            text.append("\n-").append(m.speed).append(m.level).append(m.route.length() > 0 ? " " + m.route : "");
        }
        text.append("\n-").append(nz(m.ades)).append(nz(m.eet));
        for (String alternate : m.alternates) {
            text.append(' ').append(alternate);
        }
        // the IFP indicators set on the plan are written in field 18 as IFP/
        Map<String, String> otherInfo = new LinkedHashMap<String, String>(m.otherInfo);
        if (plan.flags.length > 0) {
            otherInfo.put("IFP", Arrays.toString(plan.flags).replaceAll("[\\[\\],]", ""));
        }
        if (!otherInfo.isEmpty()) {
            text.append("\n-");
            boolean first = true;
            for (Map.Entry<String, String> info : otherInfo.entrySet()) {
                text.append(first ? "" : " ").append(info.getKey()).append('/').append(info.getValue());
                first = false;
            }
        }
        return text.append(')').toString();
    }

    private static boolean sameFlight(FlightPlanKeys a, FlightPlanKeys b) {
        return a.getAircId().length() > 0 && a.getAircId().equals(b.getAircId()) && a.getAdep().equals(b.getAdep())
                && a.getAdes().equals(b.getAdes());
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    private static String nz(String value) {
        return value == null ? "" : value;
    }

    /**
     * Reads the fpl. keys of seed.properties: known addresses, IFPU groups, the error catalog and the messages the server starts with.
     */
    private void seedFpl() {
        for (String address : list("fpl.addresses")) {
            addresses.add(address.toUpperCase());
        }
        for (String group : list("fpl.groups")) {
            String[] parts = group.split(":");
            ifpuGroups.add(new IfpuGroup(parts[0], IfpuGroupRole.valueOf(parts[1]), parts.length > 2 ? parts[2] : ""));
        }
        globalCriteria.addAll(list("fpl.globalCriteria"));
        for (int i = 1; seed().getProperty("fpl.error." + i) != null; i++) {
            String[] parts = seed().getProperty("fpl.error." + i).split("\\|");
            ErrorMatch match = new ErrorMatch();
            match.setKind(MatchKind.NO_MATCH);
            match.setMatches(new String[0]);
            match.setComment("");
            errorCatalog.add(new ErrorDescription(i, parts[0], parts[1], new int[] { Integer.parseInt(parts[2]) },
                    ErrorClass.valueOf(parts[3]), Boolean.parseBoolean(parts[4]), match, new String[0]));
        }
        for (int i = 1; seed().getProperty("fpl.message." + i) != null; i++) {
            MessageOriginator originator = new MessageOriginator();
            originator.setAddressType(AddressType.AFTN);
            originator.setOriginatorAddress(seed().getProperty("fpl.message." + i + ".from", ""));
            receive("system", seed().getProperty("fpl.message." + i), originator);
        }
    }
}
