package selveria.cfmu.chmi.model.atfcm;

/**
 * The ATFCM server a query of the ATFCM application goes to.
 */
public enum AtfcmServerDestination {
    /** The tactical server: the flights of the day. */
    TACT
}
