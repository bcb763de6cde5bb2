/*
 * Stands in for the RPL server interface's data type AssociateResultEntry: the association status that
 * goes with one RPL status.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class AssociateResultEntry {

    private RplRfpdStatus rplRfpdStatus;
    private RplAssociationStatus rplAssociationStatus;

    public RplRfpdStatus getRplRfpdStatus() {
        return rplRfpdStatus;
    }

    public void setRplRfpdStatus(final RplRfpdStatus rplRfpdStatus) {
        this.rplRfpdStatus = rplRfpdStatus;
    }

    public RplAssociationStatus getRplAssociationStatus() {
        return rplAssociationStatus;
    }

    public void setRplAssociationStatus(final RplAssociationStatus rplAssociationStatus) {
        this.rplAssociationStatus = rplAssociationStatus;
    }
}
