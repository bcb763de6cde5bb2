package selveria.cfmu.chmi.domain.flight.shared;

/**
 * The form in which the message sender shows and sends its message: as typed (NONE), the
 * editor's text, the server's output (autocorrected) message, or an FPD as FPL or APL message.
 */
public enum MessageFormat {
    NONE,
    EDITOR_TEXT,
    OUTPUT_MESSAGE,
    FPL,
    APL
}
