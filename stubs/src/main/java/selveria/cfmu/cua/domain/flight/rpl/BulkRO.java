/*
 * Stands in for the RPL server interface's data type BulkRO: a receiving office of bulk output.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class BulkRO {

    private String roName;
    private BulkOutputFormat bulkOutputFormat;
    private int nbRpls;

    public String getROName() {
        return roName;
    }

    public void setROName(final String roName) {
        this.roName = roName;
    }

    public BulkOutputFormat getBulkOutputFormat() {
        return bulkOutputFormat;
    }

    public void setBulkOutputFormat(final BulkOutputFormat bulkOutputFormat) {
        this.bulkOutputFormat = bulkOutputFormat;
    }

    public int getNbRpls() {
        return nbRpls;
    }

    public void setNbRpls(final int nbRpls) {
        this.nbRpls = nbRpls;
    }
}
