package selveria.cfmu.chmi.model.flight;

/**
 * Constants of the flight-plan messages as the servers format them.
 */
public final class FlightConstants {

    /**
     * An alert's text starts with its date "yyyy-MM-dd HH:mm:ss" (these first characters), then
     * the sender from character 23 and the description from character 38.
     */
    public static final int ALERT_MSG_DATE_FIELD_END_INDEX = 19;

    private FlightConstants() {
    }
}
