/*
 * Stands in for the RPL server interface's data type StatusDistribution: how a submission's RPLs are
 * spread over the statuses, with the percentage processed.
 * (The program calls it only through SubmissionDetail.getStatusDistrib and ProcessInfo.getDistrib.)
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class StatusDistribution {

    private int nbValid;
    private int nbInvalid;
    private int nbPending;
    private int nbUnchanged;
    private int percent;

    public int getNbValid() {
        return nbValid;
    }

    public void setNbValid(final int nbValid) {
        this.nbValid = nbValid;
    }

    public int getNbInvalid() {
        return nbInvalid;
    }

    public void setNbInvalid(final int nbInvalid) {
        this.nbInvalid = nbInvalid;
    }

    public int getNbPending() {
        return nbPending;
    }

    public void setNbPending(final int nbPending) {
        this.nbPending = nbPending;
    }

    public int getNbUnchanged() {
        return nbUnchanged;
    }

    public void setNbUnchanged(final int nbUnchanged) {
        this.nbUnchanged = nbUnchanged;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(final int percent) {
        this.percent = percent;
    }
}
