package selveria.cfmu.chmi.view.atfcm;

/**
 * The flight fields the ATFCM flight queries ask for (their projection), one per column of the
 * list the ATFCM application shows.
 */
public final class CommonQueryConstants {

    /** The fields of an ARCID list: the flights of one aircraft. */
    public static final String[] ARCID_LIST_PROJECTION_FIELDS = {
        "aircraftId", "aerodromeOfDeparture", "aerodromeOfDestination", "estimatedOffBlockTime", "flightState"
    };

    /** The fields of a flight list: the flights over one point. */
    public static final String[] FLIGHT_LIST_PROJECTION_FIELDS = {
        "aircraftId", "aerodromeOfDeparture", "aerodromeOfDestination", "estimatedOffBlockTime",
        "entryTime", "entryFlightLevel", "flightState"
    };

    private CommonQueryConstants() {
    }
}
