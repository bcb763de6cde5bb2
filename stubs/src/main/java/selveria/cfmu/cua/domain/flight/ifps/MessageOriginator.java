// Stand-in for the flight-plan server interface's data type MessageOriginator: an address
// and its kind. Two originators are equal when both are.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class MessageOriginator implements Serializable {

    private static final long serialVersionUID = 1L;

    private AddressType addressType;

    private String originatorAddress;

    public AddressType getAddressType() {
        return addressType;
    }

    public void setAddressType(AddressType addressType) {
        this.addressType = addressType;
    }

    public String getOriginatorAddress() {
        return originatorAddress;
    }

    public void setOriginatorAddress(String originatorAddress) {
        this.originatorAddress = originatorAddress;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MessageOriginator)) {
            return false;
        }
        MessageOriginator other = (MessageOriginator) obj;
        return addressType == other.addressType
                && (originatorAddress == null ? other.originatorAddress == null
                        : originatorAddress.equals(other.originatorAddress));
    }

    @Override
    public int hashCode() {
        return originatorAddress == null ? 0 : originatorAddress.hashCode();
    }
}
