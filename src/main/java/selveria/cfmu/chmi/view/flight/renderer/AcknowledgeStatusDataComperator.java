package selveria.cfmu.chmi.view.flight.renderer;

import java.util.Comparator;

public class AcknowledgeStatusDataComperator implements Comparator<AcknowledgeStatusData> {

    /**
     * Compares the AcknowledgeStatus values of two data objects. The order in
     * which the Status values are declared is considered as the natural order
     * of the Enum type.
     * 
     * @return 0 if both statuses are equal, a negative value if the first is
     * declared before the second, a positive value otherwise.
     */
    @Override
    public int compare(final AcknowledgeStatusData o1, final AcknowledgeStatusData o2) {
        // Both objects and their statuses must be non-null, because a null status throws
        // NullPointerException. The result sorts NOT_ACKNOWLEDGED, then ACKNOWLEDGED, then
        // ACKNOWLEDGEABLE.
        final AcknowledgeStatus ackStatus1 = o1.getAckStatus();
        final AcknowledgeStatus ackStatus2 = o2.getAckStatus();
        return ackStatus1.compareTo(ackStatus2);
    }

}
