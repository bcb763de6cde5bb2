package selveria.cfmu.chmi.domain.flight.shared;

/**
 * How a flight-plan editor was opened: on a message kept by the server, or to create a new one
 * (blank, by copy of another, or next in sequence after the last one created).
 */
public enum FlightPlanEditionMode {
    EDIT_EXISTING,
    NEW,
    NEW_BY_COPY,
    NEW_IN_SEQUENCE;

    /**
     * @return true for the modes that create a new flight plan
     */
    public boolean creationMode() {
        return this != EDIT_EXISTING;
    }
}
