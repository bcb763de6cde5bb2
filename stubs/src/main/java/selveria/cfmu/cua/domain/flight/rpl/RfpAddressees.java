/*
 * Stands in for the RPL server interface's data type RfpAddressees: the addressees an RPL's messages
 * went to.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class RfpAddressees {

    private Rfpd rfp;
    private IfpsAddresseeDelivery[] addressees;

    public Rfpd getRfp() {
        return rfp;
    }

    public void setRfp(final Rfpd rfp) {
        this.rfp = rfp;
    }

    public IfpsAddresseeDelivery[] getAddressees() {
        return addressees;
    }

    public void setAddressees(final IfpsAddresseeDelivery[] addressees) {
        this.addressees = addressees;
    }
}
