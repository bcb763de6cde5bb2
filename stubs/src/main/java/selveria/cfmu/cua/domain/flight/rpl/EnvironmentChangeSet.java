/*
 * Stands in for the RPL server interface's data type EnvironmentChangeSet: the environment changes
 * applicable from one date.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.DateTime;

public class EnvironmentChangeSet {

    private DateTime fromDate;
    private int nbOfChanges;

    public DateTime getFromDate() {
        return fromDate;
    }

    public void setFromDate(final DateTime fromDate) {
        this.fromDate = fromDate;
    }

    public int getNbOfChanges() {
        return nbOfChanges;
    }

    public void setNbOfChanges(final int nbOfChanges) {
        this.nbOfChanges = nbOfChanges;
    }
}
