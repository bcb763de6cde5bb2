package selveria.cfmu.chmi.domain.flight.shared;

import selveria.cfmu.cua.domain.flight.ifps.AddressValidationReply;
import selveria.cfmu.cua.domain.flight.ifps.MessageAddress;

/**
 * An addressee of the message sender, with the server's answer once it has been checked.
 */
public class ValidatedAddress {

    private MessageAddress address = new MessageAddress();
    private AddressValidationReply validationReply;
    private boolean editable;

    public ValidatedAddress() {
    }

    public ValidatedAddress(MessageAddress address, AddressValidationReply validationReply, boolean editable) {
        this.address = address;
        this.validationReply = validationReply;
        this.editable = editable;
    }

    public MessageAddress getAddress() {
        return address;
    }

    /**
     * @return the server's answer, null while not checked
     */
    public AddressValidationReply getValidationReply() {
        return validationReply;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
