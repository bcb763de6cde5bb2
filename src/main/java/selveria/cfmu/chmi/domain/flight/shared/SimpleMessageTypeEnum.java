package selveria.cfmu.chmi.domain.flight.shared;

/**
 * The kind of a text that a task hands to a controller's displayMessage (shown above the text).
 */
public enum SimpleMessageTypeEnum {
    /** A server message (ICAO text) as it was received or stored. */
    MESSAGE,
    /** Results computed by the server (statistics, lists). */
    RESULT,
    /** A status or information text. */
    INFORMATION
}
