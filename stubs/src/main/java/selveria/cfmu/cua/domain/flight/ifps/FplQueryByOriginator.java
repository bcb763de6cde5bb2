// Stand-in for the flight-plan server interface's data type FplQueryByOriginator: flight
// plans sent from an address.
package selveria.cfmu.cua.domain.flight.ifps;

public class FplQueryByOriginator extends FplQueryCriteria {

    private static final long serialVersionUID = 1L;

    private String originator;

    private AddressType addressType;

    public String getOriginator() {
        return originator;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public AddressType getAddressType() {
        return addressType;
    }

    public void setAddressType(AddressType addressType) {
        this.addressType = addressType;
    }
}
