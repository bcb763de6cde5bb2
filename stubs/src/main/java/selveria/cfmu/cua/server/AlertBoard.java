// Stand-in for the alert service of the flight-plan servers: alerts sent between operators, and
// the observers through which an alert window receives them.
package selveria.cfmu.cua.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.flight.shared.ActivityLogClassification;
import selveria.cfmu.cua.domain.flight.shared.AlertMessage;
import selveria.cfmu.cua.domain.flight.shared.AlertMessageId;
import selveria.cfmu.cua.domain.flight.shared.Operator;
import selveria.cfmu.cua.domain.flight.shared.OperatorRole;

/**
 * The alerts of one server (IFPS, IFPU-V, RPL or RCAT): each operator's box of alerts (at first
 * those of fpl.alert.SERVER.n), and the operators known (those of shared.operators with their
 * roles, and those who registered an observer, with none).
 */
public class AlertBoard {

    private static final Map<FlightServer, AlertBoard> BOARDS = new HashMap<FlightServer, AlertBoard>();

    private final FlightServer server;
    private final Map<String, OperatorRole[]> operators = FlightServer.seededOperators();
    private final Map<String, List<AlertMessage>> alerts = new LinkedHashMap<String, List<AlertMessage>>();
    private final Map<String, String> observers = new LinkedHashMap<String, String>();
    private int alertSequence;

    private AlertBoard(FlightServer server) {
        this.server = server;
        for (int i = 1; FlightServer.seed().getProperty("fpl.alert." + server.getName() + "." + i) != null; i++) {
            String[] parts = FlightServer.seed().getProperty("fpl.alert." + server.getName() + "." + i).split("\\|", 3);
            deliver(parts[0], parts[2], Collections.singletonList(parts[1]));
        }
    }

    /**
     * @return the alert board of the server
     */
    public static synchronized AlertBoard of(FlightServer server) {
        AlertBoard board = BOARDS.get(server);
        if (board == null) {
            board = new AlertBoard(server);
            BOARDS.put(server, board);
        }
        return board;
    }

    /**
     * @return how often (seconds) an alert window asks for its alerts (fpl.alert.pollingSeconds)
     */
    public long getPollingPeriodSeconds() {
        return Long.parseLong(FlightServer.seed().getProperty("fpl.alert.pollingSeconds", "10"));
    }

    /**
     * Registers an alert observer for the operator (who is then logged on).
     *
     * @return the observer's id
     */
    public synchronized String addObserver(String operator) {
        String id = server.getName() + "-OBS-" + (observers.size() + 1) + "-" + System.nanoTime();
        observers.put(id, operator);
        if (!operators.containsKey(operator)) {
            operators.put(operator, new OperatorRole[0]);
        }
        return id;
    }

    public synchronized void removeObserver(String id) {
        observers.remove(id);
    }

    /**
     * @return the known operators; those with an observer are logged on
     */
    public synchronized List<Operator> getOperators() {
        List<Operator> list = new ArrayList<Operator>();
        for (Map.Entry<String, OperatorRole[]> operator : operators.entrySet()) {
            list.add(new Operator(operator.getKey(), operator.getValue().clone()));
            list.get(list.size() - 1).setLoggedOn(observers.containsValue(operator.getKey()));
        }
        return list;
    }

    /**
     * @return the alerts sent to the operator, oldest first
     */
    public synchronized List<AlertMessage> getAlerts(String operator) {
        List<AlertMessage> list = new ArrayList<AlertMessage>();
        List<AlertMessage> kept = alerts.get(operator);
        if (kept != null) {
            for (AlertMessage alert : kept) {
                list.add(new AlertMessage(new AlertMessageId(alert.getId().getId(), alert.getId().getAcknowledged()), alert.getMsg()));
            }
        }
        return list;
    }

    /**
     * Sends an alert to the named operators, or to every logged-on operator when names is null. Its text
     * is "yyyy-MM-dd HH:mm:ss", the sender from column 23, the text from column 38. The board logs on
     * the server out of its own lock, as the server alerts while it holds its lock.
     */
    public void sendAlert(String from, String text, List<String> names) {
        List<String> to;
        synchronized (this) {
            to = names == null ? new ArrayList<String>(new java.util.LinkedHashSet<String>(observers.values())) : names;
            deliver(from, text, to);
        }
        server.log(from, ActivityLogClassification.ALERT, "Alert sent to " + (names == null ? "all" : to.toString()));
    }

    /**
     * Puts the alert in the boxes of the operators.
     */
    private void deliver(String from, String text, List<String> to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(DateHelper.TIME_ZONE_UTC);
        String sender = from.length() > 11 ? from.substring(0, 11) : from;
        String msg = String.format("%-23s%-15s%s", format.format(new Date()), sender, text);
        for (String name : to) {
            List<AlertMessage> box = alerts.get(name);
            if (box == null) {
                box = new ArrayList<AlertMessage>();
                alerts.put(name, box);
            }
            box.add(new AlertMessage(new AlertMessageId(server.getName() + "-ALR-" + (++alertSequence), false), msg));
        }
    }

    public void acknowledgeAlerts(String operator, List<String> ids) {
        synchronized (this) {
            for (AlertMessage alert : box(operator)) {
                if (ids.contains(alert.getId().getId())) {
                    alert.getId().setAcknowledged(true);
                }
            }
        }
        server.log(operator, ActivityLogClassification.ALERT, ids.size() + " alert(s) acknowledged");
    }

    public void deleteAlerts(String operator, List<String> ids) {
        synchronized (this) {
            for (Iterator<AlertMessage> it = box(operator).iterator(); it.hasNext();) {
                if (ids.contains(it.next().getId().getId())) {
                    it.remove();
                }
            }
        }
        server.log(operator, ActivityLogClassification.ALERT, ids.size() + " alert(s) deleted");
    }

    private List<AlertMessage> box(String operator) {
        List<AlertMessage> box = alerts.get(operator);
        return box == null ? Collections.<AlertMessage> emptyList() : box;
    }
}
