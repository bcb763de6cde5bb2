package selveria.cfmu.chmi.view.flight.renderer;

/**
 * Possible status of the error acknowledge concept.
 */
public enum AcknowledgeStatus {
    /**
     * Declaration order is the sort order used by AcknowledgeStatusDataComperator, so reordering
     * changes table sorting.
     */
    NOT_ACKNOWLEDGED, ACKNOWLEDGED, ACKNOWLEDGEABLE
}
