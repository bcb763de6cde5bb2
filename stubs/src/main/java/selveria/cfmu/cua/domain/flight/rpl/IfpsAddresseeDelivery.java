/*
 * Stands in for the RPL server interface's data type IfpsAddresseeDelivery: one delivery of an RPL's
 * messages to an addressee.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.DateTime;

public class IfpsAddresseeDelivery {

    private String addressee;
    private DateTime date;

    public String getAddressee() {
        return addressee;
    }

    public void setAddressee(final String addressee) {
        this.addressee = addressee;
    }

    public DateTime getDate() {
        return date;
    }

    public void setDate(final DateTime date) {
        this.date = date;
    }
}
