package selveria.cfmu.chmi.domain.flight.shared;

/**
 * What the message sender holds: an EFPM under correction, the text of a flight plan, free
 * text, or a flight plan kept by the server (FPD) known by its IFPL id.
 */
public enum MessageType {
    EFPM_TYPE,
    FPL_TEXT_TYPE,
    FREE_TEXT_TYPE,
    FPD_TYPE
}
